/*
 * Puts a typeface on a span of text for both measuring and drawing, so measured widths match what
 * is drawn.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Draws its text with the given typeface, keeping the style (bold, italic) the typeface lacks.
 */
class CustomTypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {

    override fun updateDrawState(paint: TextPaint) {
        apply(paint)
    }

    override fun updateMeasureState(paint: TextPaint) {
        apply(paint)
    }

    private fun apply(paint: Paint) {
        val oldStyle = paint.typeface?.style ?: 0
        // Styles that the old typeface had and the new one lacks are faked. An old BOLD_ITALIC (3)
        // over a plain typeface leaves missing at 3, so fake bold and a -0.25 skew are both set.
        val missing = oldStyle and typeface.style.inv()
        if (missing and Typeface.BOLD != 0) paint.isFakeBoldText = true
        if (missing and Typeface.ITALIC != 0) paint.textSkewX = -0.25f
        paint.typeface = typeface
    }
}
