package com.jaldevan.balthazar.android.ui.core.views

import android.graphics.Canvas
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

/**
 * Draws text wrapped to width, its top at y. x is the anchor of the paint's alignment (the centre
 * for Paint.Align.CENTER). Returns the height drawn.
 */
fun Canvas.drawMultilineText(text: CharSequence, textPaint: TextPaint, width: Int, x: Float, y: Float): Int {
    val layout = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, width)
        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
        .build()
    save()
    // StaticLayout lines start at 0; with a centred paint each line is drawn around x.
    translate(x, y)
    layout.draw(this)
    restore()
    return layout.height
}
