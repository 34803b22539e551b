/*
 * Maps each screen of the newer tracking plan to the identifier returned by screenName(). Because
 * contentValue is a var on singleton constants, a value set on a screen is seen by every later
 * reader until reassigned.
 */
package com.jaldevan.balthazar.android.analytics.model

/**
 * New analytics tagging plan
 */
enum class AnalyticsScreen(private val screenName: String,
                           var contentValue: String? = null) {
    
    HOME("home"),
    REVISIONS("revisions"),
    CHAMPIONSHIP("championship"),
    MY_FUTURE("orientation"),
    NOMAD_PLUS("nomad_plus"),
    LIBRARY_BOX_INFO("library_box"),
    LIBRARY_BOOK_INFO("library_book"),
    PURCHASE_PAYWALL("paywall"),
    REFERRAL("referral"),
    FOR_YOU("forYou"),
    WELCOME_SCREEN("first_screen");

    fun screenName() = screenName
}
