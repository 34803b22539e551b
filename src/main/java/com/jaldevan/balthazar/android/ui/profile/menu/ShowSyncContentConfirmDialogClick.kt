/*
 * A no-argument click handler that sets the shared sync-content confirmation flag to true and
 * never resets it.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import androidx.compose.runtime.MutableState

internal class ShowSyncContentConfirmDialogClick(private val showSyncContentConfirmDialog: MutableState<Boolean>) :
    Function0<Unit> {
    override fun invoke() {
        this.showSyncContentConfirmDialog.value = true
    }
}
