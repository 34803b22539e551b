/*
 * Adds an optional callback to DialogFragment that runs after the framework's own dismiss
 * handling, each time the dialog is dismissed.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import android.content.DialogInterface

import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {

    private var onDialogDismissed: (() -> Unit)? = null

    fun setOnDialogDismissed(listener: (() -> Unit)?) {
        onDialogDismissed = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDialogDismissed?.invoke()
    }
}
