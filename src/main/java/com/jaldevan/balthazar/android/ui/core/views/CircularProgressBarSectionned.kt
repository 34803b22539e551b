package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * A ring cut into equal sections, drawn clockwise from the top: the first `progress` sections in
 * the progress colour, the others in a pale grey. Five sections, one per challenge progress value.
 */
class CircularProgressBarSectionned @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val sectionCount = 5
    private var progress = 0
    private var progressColor = Color.GRAY
    private val emptyColor = Color.argb(40, 0, 0, 0)
    private val strokeWidth = 3f * resources.displayMetrics.density
    private val gapDegrees = 8f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = this@CircularProgressBarSectionned.strokeWidth
    }
    private val oval = RectF()

    /**
     * progress is the number of sections filled, from 0 to 5; color is the fill's colour int.
     */
    fun setProgress(progress: Int, color: Int) {
        this.progress = progress.coerceIn(0, sectionCount)
        this.progressColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom)
        if (size <= 0) return
        val half = strokeWidth / 2
        val left = paddingLeft + (width - paddingLeft - paddingRight - size) / 2f
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2f
        oval.set(left + half, top + half, left + size - half, top + size - half)
        val sweep = 360f / sectionCount
        for (section in 0 until sectionCount) {
            paint.color = if (section < progress) progressColor else emptyColor
            canvas.drawArc(oval, -90f + section * sweep + gapDegrees / 2, sweep - gapDegrees, false, paint)
        }
    }
}
