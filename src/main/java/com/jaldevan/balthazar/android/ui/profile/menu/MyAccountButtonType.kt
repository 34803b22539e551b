/*
 * Enumerates the account menu entries; ShowLogoutDialogAction accepts any of them without checking
 * which.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

enum class MyAccountButtonType {
    PROFILE,
    REFERRAL,
    FAMILY,
    SETTINGS,
    STATS,
    FAVORITES,
    NOMADPLUS_SUBSCRIBE,
    SYNC_CONTENT,
    SHARE_APP,
    RATING,
    SUPPORT,
    NOMADPLUS_RESTORE,
    NOMADPLUS_VOUCHER,
    ABOUT,
    SURVEY,
    TOS,
    RGPD,
    RESET_PROGRESSIONS,
    LOGOUT,
    DELETE_ACCOUNT,
    DELETE_USER_DATA
}
