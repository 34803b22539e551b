/*
 * Lists remote feature flags, each paired with the string key the API uses for it.
 */
package com.jaldevan.balthazar.android.user.model

/**
 * Unlike the other enums in this package, this one defines no lookup from key to constant.
 */
enum class RemoteFeatureFlag(val apiValue: String) {
    /**
     * The three offline keys are singular, such as "forceOfflineProgression", while the constant
     * names are plural.
     */
    FORCE_OFFLINE_COACHING_STATS("forceOfflineCoachingStat"),
    FORCE_OFFLINE_PROGRESSIONS("forceOfflineProgression"),
    FORCE_OFFLINE_APP_EVENTS("forceOfflineAppEvent"),
    USE_FORMAL_I18N_LABELS("useFormal"),
    AMPLITUDE_TRACKING("amplitudeTracking"),
    DEBUG_AD_MANAGER("adManagerLogs"),
    AVATAR("avatar"),
    DISPLAY_NAME("displayName"),
    UPDATE_USER_FORM("updateUserProfilingForm"),
    MEMBER_PREFERENCES("memberPreferences"),
    ADS("ads"),
    DELETE_ACCOUNT("deleteAccount"),
    DISPLAY_EMAIL("displayEmail"),
    FREE_LIBRARY("freeLibrary"),
    HOME("home"),
    FOR_YOU("forYou"),
    /**
     * The daily quiz keys differ from their constant names; DAILY_QUIZ_BY_LIBRARY_BOOK maps to
     * "dailyQuizInCurrentContent".
     */
    DAILY_QUIZ_BY_LIBRARY_BOOK("dailyQuizInCurrentContent"),
    DAILY_QUIZ_BY_DISCIPLINE("dailyQuizInDiscipline"),
    DAILY_QUIZ_FOR_MAIN_CONTENT("dailyQuizInMainContent"),
    SCHOOL_BASKET("schoolBasket"),
    /**
     * RANKING maps to "memberRanking" and TROPHIES to "trophy".
     */
    RANKING("memberRanking"),
    MY_FUTURE("myFuture"),
    LIBRARY("library"),
    CHAMPIONSHIP("championship"),
    ADAPTIVE("adaptive"),
    TROPHIES("trophy"),
    FAMILY("family"),
    REFERRAL("referral"),
    GAMING("gaming")
}
