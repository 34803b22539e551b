/*
 * A text field painted from the context's theme colour that also passes back-key releases to an
 * optional listener. The listener is set after construction and may be null. onKeyPreIme sees the
 * key before the input method does.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import com.google.android.material.textfield.TextInputEditText

/**
 * A text field with a theme coloured cursor and underline, that tells its listener when the back
 * key closes the keyboard.
 */
open class ThemedTextInputEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : TextInputEditText(context, attrs, defStyleAttr), ThemedView {

    private var editTextKeyboardListener: EditTextKeyboardListener? = null

    init {
        // Underline tint comes from the state list; the selection highlight uses the plain colour.
        backgroundTintList = viewColorStateList
        highlightColor = viewColor
    }

    fun setEditTextKeyboardListener(listener: EditTextKeyboardListener?) {
        editTextKeyboardListener = listener
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Only the release (ACTION_UP) notifies, so one back press calls the listener once, not
        // twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            editTextKeyboardListener?.onKeyboardClosed()
        }
        // The event is always passed on, so the keyboard still closes; the listener is only told.
        return super.onKeyPreIme(keyCode, event)
    }
}
