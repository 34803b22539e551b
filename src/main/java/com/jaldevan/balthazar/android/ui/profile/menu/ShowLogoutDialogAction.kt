/*
 * Function object that sets the logout confirmation flag to true for any button type it receives.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import androidx.compose.runtime.MutableState

class ShowLogoutDialogAction(
    private val showLogoutConfirmDialog: MutableState<Boolean>
) : (MyAccountButtonType) -> Unit {

    override fun invoke(buttonType: MyAccountButtonType) {
        showLogoutConfirmDialog.value = true
    }
}
