/*
 * Wraps a dismiss callback as a function object that forwards each invocation.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked

internal class ContentLockedDismissAction(
    private val onDismiss: () -> Unit
) : () -> Unit {

    override fun invoke() {
        onDismiss()
    }
}
