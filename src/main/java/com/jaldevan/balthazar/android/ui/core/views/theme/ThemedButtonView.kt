/*
 * Tints an AppCompatButton's background with the colour state list ThemedView takes from the
 * context, and sets white text, both once at construction.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * A button with a white text on the theme colour.
 */
open class ThemedButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr), ThemedView {

    init {
        // A state list rather than a plain colour, so the background can differ by button state if
        // the list does.
        backgroundTintList = viewColorStateList
        setTextColor(Color.WHITE)
    }
}
