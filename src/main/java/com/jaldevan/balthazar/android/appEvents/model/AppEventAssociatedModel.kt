package com.jaldevan.balthazar.android.appEvents.model

/**
 * Kind of object an app event is about; apiValue is the string sent in associatedModel.
 */
enum class AppEventAssociatedModel(val apiValue: String) {

    ACTION("action"),
    ADAPTIVE("adaptive"),
    APP_SESSION("appSession"),
    ASSESSMENT("assessment"),
    CHALLENGE("challenge"),
    COURSE("course"),
    EXERCISE("exercise"),
    EXERCISE_ITEM("exerciseItem"),
    GAD("gad"),
    GAMING("gaming"),
    LIBRARY_BOX("librarybox"),
    POPUP_LOCKED("popupLocked"),
    SCHOOL_BASKET("schoolBasket"),
    SEARCH("search"),
    SHARE("share"),
    SPONSORINFO("sponsorinfo"),
    SUBSCRIPTION("subscription"),
    VIEW("view");

    companion object {

        /**
         * Case-insensitive match on apiValue; an unknown or missing value gives null.
         */
        fun fromApiValue(value: String?): AppEventAssociatedModel? {
            if (value == null) return null
            return entries.firstOrNull { it.apiValue.equals(value, ignoreCase = true) }
        }
    }
}
