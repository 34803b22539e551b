package com.jaldevan.balthazar.android.library.events

/**
 * Posted by SharedPreferencesUtils.setAdamAppId when the main library book id changes. It is
 * built from the id stored before the change, so previousAppId reads that same id for the
 * subscriber that deletes the medias of the book that stopped being main content.
 */
class MainLibraryBookChangedEvent(val newBookId: String) {

    val previousAppId: String
        get() = newBookId
}
