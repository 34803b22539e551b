/*
 * Draws a filled round bullet in the leading margin and indents the paragraph's lines by gapWidth
 * pixels. The text layout asks getLeadingMargin for the indent and calls drawLeadingMargin for
 * each line. The bullet is drawn only on the line where the span starts.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import androidx.annotation.ColorInt

/**
 * A bullet in the given colour before the first line of its paragraph, which is indented by
 * gapWidth pixels.
 */
class CustomBulletSpan(private val gapWidth: Int, @ColorInt private val color: Int) : LeadingMarginSpan {

    override fun getLeadingMargin(first: Boolean): Int = gapWidth

    override fun drawLeadingMargin(
        canvas: Canvas, paint: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?
    ) {
        // Later lines of the span get the margin but no bullet, and text that is not Spanned gets
        // no bullet at all.
        if ((text as? Spanned)?.getSpanStart(this) != start) return
        val oldStyle = paint.style
        val oldColor = paint.color
        paint.style = Paint.Style.FILL
        paint.color = color
        // The radius is 4dp at the system density, so 12 pixels at density 3.
        val radius = BULLET_RADIUS * Resources.getSystem().displayMetrics.density
        val yPosition = (top + bottom) / 2f
        // The bullet is centred in the margin. With gapWidth 40 and right-to-left text (dir -1),
        // the centre is at x - 20.
        canvas.drawCircle(x + dir * (gapWidth / 2f), yPosition, radius, paint)
        // The paint is shared with the text drawing, so its style and colour are restored.
        paint.style = oldStyle
        paint.color = oldColor
    }

    companion object {
        private const val BULLET_RADIUS = 4f
    }
}
