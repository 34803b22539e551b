/*
 * Button whose background tint comes from a styled color attribute, with the theme's main color as
 * fallback, and which switches to a disabled color while disabled. init reads the color into
 * buttonColor once and applies it. setEnabled then reapplies either buttonColor or the disabled
 * color, so the tint tracks the enabled state.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

import timber.log.Timber

class ColoredCenteredIconButton : CustomIconCenteredTextView {

    private var buttonColor: Int = 0

    constructor(context: Context) : super(context) {
        init(context, null, -1)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, -1)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {

        try {
            // Without attributes buttonColor stays 0, so the tint applied below is that zero color
            // rather than the theme color.
            if (attrs != null) {
                val array = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.ColoredCenteredIconButton, defStyleAttr, 0
                )
                buttonColor = array.getColor(
                    0,
                    AppThemeManager.getMainColor()
                )
                array.recycle()
            }
        } catch (e: Exception) {
            Timber.e("Could not read attributes")
        }

        applyColor(buttonColor)
    }

    private fun applyColor(color: Int) {
        backgroundTintList = ColorStateList.valueOf(color)
    }


    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled) {
            applyColor(buttonColor)
        } else {
            applyColor(ContextCompat.getColor(context, com.jaldevan.testsdefrancaisv2.R.color.colorDisabled))
        }
    }

}
