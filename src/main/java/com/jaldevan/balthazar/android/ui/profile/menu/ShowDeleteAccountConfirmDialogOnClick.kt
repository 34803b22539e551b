/*
 * Sets the shared delete-account confirmation flag to true on any click, and the received button
 * type is ignored.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import androidx.compose.runtime.MutableState

internal class ShowDeleteAccountConfirmDialogOnClick(private val showDeleteAccountConfirmDialog: MutableState<Boolean>) :
    Function1<MyAccountButtonType, Unit> {
    override fun invoke(buttonType: MyAccountButtonType) {
        this.showDeleteAccountConfirmDialog.value = true
    }
}
