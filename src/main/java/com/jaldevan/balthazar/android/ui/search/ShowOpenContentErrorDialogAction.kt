/*
 * Sets the given dialog state to true when invoked, so composables reading that state recompose.
 */
package com.jaldevan.balthazar.android.ui.search

import androidx.compose.runtime.MutableState

private class ShowOpenContentErrorDialogAction(private val showOpenContentErrorDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showOpenContentErrorDialog.value = true
    }
}
