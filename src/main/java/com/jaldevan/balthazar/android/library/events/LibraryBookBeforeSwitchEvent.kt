package com.jaldevan.balthazar.android.library.events

/**
 * Posted before the displayed library book changes from previousBookDisplayed to
 * nextBookDisplayed.
 */
class LibraryBookBeforeSwitchEvent(val previousBookDisplayed: String?, val nextBookDisplayed: String?)
