/*
 * Identifies the screen hosting the banner, choosing strings, icon and purchase placement.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.banner

enum class NomadPlusUnlockBannerSource {
    GAMING_STREAK,
    GAMING_LEVELS,
    REVISIONS,
    MY_FUTURE,
    QUIZ_RESULTS
}
