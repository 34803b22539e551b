/*
 * Text view whose text colour is the context's theme colour, set once at construction; a later
 * setTextColor call replaces it.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text in the theme colour.
 */
open class ThemedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr), ThemedView {

    init {
        setTextColor(viewColor)
    }
}
