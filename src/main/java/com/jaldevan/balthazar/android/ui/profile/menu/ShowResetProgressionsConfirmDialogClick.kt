/*
 * A no-argument click handler that sets the shared reset-progressions confirmation flag to true
 * and never clears it.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import androidx.compose.runtime.MutableState

internal class ShowResetProgressionsConfirmDialogClick(private val showResetProgressionsConfirmDialog: MutableState<Boolean>) :
    Function0<Unit> {
    override fun invoke() {
        this.showResetProgressionsConfirmDialog.value = true
    }
}
