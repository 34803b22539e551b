/*
 * Tints the radio button's check mark with the context's theme colour state list, set once when
 * the view is built.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton

/**
 * A radio button in the theme colour.
 */
open class ThemedCenteredImageRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.radioButtonStyle
) : AppCompatRadioButton(context, attrs, defStyleAttr), ThemedView {

    init {
        // Only the button drawable is tinted; the label keeps the colour its style gives it.
        buttonTintList = viewColorStateList
    }
}
