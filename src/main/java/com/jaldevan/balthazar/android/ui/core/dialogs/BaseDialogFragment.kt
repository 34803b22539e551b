package com.jaldevan.balthazar.android.ui.core.dialogs

import android.content.DialogInterface

import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Runs after the base dismissal work; does nothing while null.
     */
    var onDialogDismissed: (() -> Unit)? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDialogDismissed?.invoke()
    }
}
