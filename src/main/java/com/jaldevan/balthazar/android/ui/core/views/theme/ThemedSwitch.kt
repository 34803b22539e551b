/*
 * Colours a SwitchCompat from the context's theme colour: when checked, thumb and track both take
 * that colour; in any other state the thumb is light grey and the track grey.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/**
 * A switch whose thumb and track take the theme colour when checked.
 */
open class ThemedSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.switchStyle
) : SwitchCompat(context, attrs, defStyleAttr), ThemedView {

    init {
        // The state sets are matched in order, so the empty set, which matches every state, must
        // come last as the fallback.
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        thumbTintList = ColorStateList(states, intArrayOf(viewColor, Color.LTGRAY))
        trackTintList = ColorStateList(states, intArrayOf(viewColor, Color.GRAY))
    }
}
