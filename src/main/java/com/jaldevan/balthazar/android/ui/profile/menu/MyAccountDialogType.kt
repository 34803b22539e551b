/*
 * Names the two kinds of dialog the account screen can raise.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

enum class MyAccountDialogType {
    NOMADPLUS_SUBSCRIPTION,
    NO_SHARE_RESULTS
}
