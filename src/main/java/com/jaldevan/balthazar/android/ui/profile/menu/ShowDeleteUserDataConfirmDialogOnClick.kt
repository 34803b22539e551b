/*
 * Sets the shared delete-user-data confirmation flag to true on any click, and the received button
 * type is ignored.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import androidx.compose.runtime.MutableState

internal class ShowDeleteUserDataConfirmDialogOnClick(private val showDeleteUserDataConfirmDialog: MutableState<Boolean>) :
    Function1<MyAccountButtonType, Unit> {
    override fun invoke(buttonType: MyAccountButtonType) {
        this.showDeleteUserDataConfirmDialog.value = true
    }
}
