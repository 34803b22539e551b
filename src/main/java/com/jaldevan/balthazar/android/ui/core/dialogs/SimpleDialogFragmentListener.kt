package com.jaldevan.balthazar.android.ui.core.dialogs

import android.content.DialogInterface

/**
 * Told of the buttons of a SimpleDialogFragment, with the request code it was created with.
 */
interface SimpleDialogFragmentListener {
    fun onPositiveButtonClicked(dialog: DialogInterface, requestCode: Int) {}

    fun onNegativeButtonClicked(dialog: DialogInterface, requestCode: Int) {}
}
