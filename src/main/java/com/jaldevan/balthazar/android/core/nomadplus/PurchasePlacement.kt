/*
 * Lists the places in the app from which a purchase can start. Each entry holds the id used to
 * match it, whether it opens automatically, and optional app event and analytics source labels.
 * fromPlacementId maps a received id back to an entry.
 */
package com.jaldevan.balthazar.android.core.nomadplus

enum class PurchasePlacement(val placementId:String, val isAuto:Boolean, val appEventSource:String? = null, val analyticsSource:String? = null) {
    DEFAULT_GLOBAL("global",false, null, "nomad_plus"),
    AUTO_HOME("auto_home", true, null, "auto_home"),
    LOCK_SCREEN("lock_screen", false, null, "lock_screen"),
    LOCK_SCREEN_ESSENTIAL("lock_screen_essential", false, null, "lock_screen"),
    LOCK_SCREEN_ANNAL("lock_screen_annal", false, null, "lock_screen"),
    LOCK_SCREEN_PRACTICE("lock_screen_practice", false, null, "lock_screen"),
    LOCK_SCREEN_ADAPTIVE("lock_screen_adaptive", false, null, "lock_screen"),
    LOCK_SCREEN_CHALLENGE("lock_screen_challenge", false, null, "lock_screen"),
    LOCK_SCREEN_RETRY_QUIZ("lock_screen_retry_quiz", false, null, "lock_screen"),
    MY_ACCOUNT("my_account", false, null, "my_account"),
    QUIZ_RESULT_0("quiz_result_0", false, "quizEnd", "quiz_end"),
    QUIZ_RESULT_1("quiz_result_1", false, "quizEnd", "quiz_end"),
    QUIZ_RESULT_2("quiz_result_2", false, "quizEnd", "quiz_end"),
    QUIZ_RESULT_3("quiz_result_3", false, "quizEnd", "quiz_end"),
    QUIZ_RESULT_4("quiz_result_4", false, "quizEnd", "quiz_end"),
    QUIZ_RESULT_5("quiz_result_5", false, "quizEnd", "quiz_end"),
    /**
     * These entries reuse the placement ids of QUIZ_RESULT_0 to 5 and differ only in
     * appEventSource. fromPlacementId returns the first match in declaration order, so
     * "quiz_result_2" maps to QUIZ_RESULT_2 and never to an intermediate entry.
     */
    QUIZ_INTERMEDIATE_RESULT_0("quiz_result_0", false, "quizIntermediate", "quiz_end"),
    QUIZ_INTERMEDIATE_RESULT_1("quiz_result_1", false, "quizIntermediate", "quiz_end"),
    QUIZ_INTERMEDIATE_RESULT_2("quiz_result_2", false, "quizIntermediate", "quiz_end"),
    QUIZ_INTERMEDIATE_RESULT_3("quiz_result_3", false, "quizIntermediate", "quiz_end"),
    QUIZ_INTERMEDIATE_RESULT_4("quiz_result_4", false, "quizIntermediate", "quiz_end"),
    QUIZ_INTERMEDIATE_RESULT_5("quiz_result_5", false, "quizIntermediate", "quiz_end"),

    REVISIONS("revision", false, null, "revisions"),
    GAMING_ROOM("gaming_room", false, null, "gaming_room"),
    PROMOTIONAL_OFFER("promotional_offer", false, null, "promotional_offer"),
    PROMO_PARTNER("promopartner", false, null, "promopartner"),
    /**
     * Has no analytics source. It and AUTO_HOME are the only two entries where isAuto is true.
     */
    FAMILY_UPDATE_PLACEHOLDER("family_parent_updated_placeholder", true, null, null);

    companion object {
        fun fromPlacementId(placementId:String?) : PurchasePlacement {
            // A null id, like any id that matches no entry, falls back to DEFAULT_GLOBAL. Matching
            // is exact and case-sensitive, so "Auto_Home" also gets DEFAULT_GLOBAL, not AUTO_HOME.
            if (placementId == null) return DEFAULT_GLOBAL
            for (value in PurchasePlacement.values()) {
                if(placementId == value.placementId) {
                    return value
                }
            }
            return DEFAULT_GLOBAL
        }
    }
}
