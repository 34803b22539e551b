/*
 * Drawable that fills the canvas with one color, leaving a slanted cut at the bottom-right corner.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class CornerCutDrawable(val backgroundColor: Int): Drawable() {

    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = backgroundColor
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = 1f
    }

    override fun draw(canvas: Canvas) {
        // Sizes come from the canvas, not from the drawable bounds. The bottom edge stops 50px
        // short of the right side and a diagonal rises to the top-right corner, so on 300x100 the
        // fill runs through (0,0), (0,100), (250,100) and (300,0).
        val height = canvas.height.toFloat()
        val width = canvas.width.toFloat()
        path.reset()
        path.moveTo(0f, 0f)
        path.lineTo(0f, height)
        path.lineTo(width - 50, height)
        path.lineTo(width, 0f)
        path.lineTo(0f, 0f)
        path.close()
        canvas.drawPath(path, paint)
    }

    /**
     * Alpha and color filters are ignored, and the drawable always reports itself translucent.
     */
    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
