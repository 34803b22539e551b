/*
 * Callback a ThemedTextInputEditText fires when the back key is released.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

interface EditTextKeyboardListener {
    fun onKeyboardClosed()
}
