/*
 * Raises text like a superscript by shifting the baseline by ratio times the font ascent. Ascent
 * is negative, so ascent -40 with ratio 0.5 shifts the text 20 px up.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class OrdinalSpan @JvmOverloads constructor(var ratio: Double = 0.5) : MetricAffectingSpan() {
    override fun updateDrawState(tp: TextPaint) {
        tp.baselineShift += (tp.ascent() * ratio).toInt()
    }

    /**
     * Same shift as when drawing, so the measured layout matches the drawn text.
     */
    override fun updateMeasureState(tp: TextPaint) {
        tp.baselineShift += (tp.ascent() * ratio).toInt()
    }
}
