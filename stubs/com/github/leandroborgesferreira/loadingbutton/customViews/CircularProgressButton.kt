// Stand-in for the loading-button-android library (com.github.leandroborgesferreira), which no registry serves here: a button that turns into a spinner.
package com.github.leandroborgesferreira.loadingbutton.customViews

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatButton
import com.github.leandroborgesferreira.loadingbutton.presentation.State

/**
 * A button that, on [startAnimation], hides its text and shows a spinning arc; [doneLoadingAnimation] then shows
 * a filled circle with a bitmap, and [revertAnimation] brings the text back.
 */
open class CircularProgressButton : AppCompatButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /** BEFORE_DRAW until the button is first drawn. */
    var state: State = State.BEFORE_DRAW
        private set

    private var initialCorner = 0f
    private var finalCorner = 0f
    private var doneColor = Color.TRANSPARENT
    private var doneBitmap: Bitmap? = null
    private var sweepStart = 0f
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val spinner = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            sweepStart = it.animatedValue as Float
            invalidate()
        }
    }

    fun setSpinningBarColor(color: Int) {
        arcPaint.color = color
        invalidate()
    }

    /** Corner radius of the button while it shows its text. */
    fun setInitialCorner(radius: Float) {
        initialCorner = radius
        applyCorner()
    }

    /** Corner radius while it spins or shows its done mark. */
    fun setFinalCorner(radius: Float) {
        finalCorner = radius
        applyCorner()
    }

    /** Hides the text and spins until [revertAnimation] or [doneLoadingAnimation]. */
    fun startAnimation() {
        state = State.PROGRESS
        isClickable = false
        applyCorner()
        if (!spinner.isStarted) spinner.start()
        invalidate()
    }

    /** Stops spinning and shows [bitmap] centred on a circle of [fillColor]. */
    fun doneLoadingAnimation(fillColor: Int, bitmap: Bitmap) {
        spinner.cancel()
        doneColor = fillColor
        doneBitmap = bitmap
        state = State.DONE
        invalidate()
    }

    /** Back to the button with its text. */
    fun revertAnimation() {
        spinner.cancel()
        doneBitmap = null
        state = State.IDLE
        isClickable = true
        applyCorner()
        invalidate()
    }

    /** Stops the animation for good. */
    fun dispose() {
        spinner.cancel()
        spinner.removeAllUpdateListeners()
    }

    private fun applyCorner() {
        (background as? GradientDrawable)?.mutate()?.let {
            (it as GradientDrawable).cornerRadius = if (state == State.PROGRESS || state == State.DONE) finalCorner else initialCorner
        }
    }

    override fun onDetachedFromWindow() {
        spinner.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        if (state == State.BEFORE_DRAW) state = State.IDLE
        val size = minOf(width, height).toFloat()
        val cx = width / 2f
        val cy = height / 2f
        when (state) {
            State.PROGRESS -> {
                arcPaint.strokeWidth = size / 12f
                val r = size / 2f - arcPaint.strokeWidth * 1.5f
                canvas.drawArc(RectF(cx - r, cy - r, cx + r, cy + r), sweepStart, 270f, false, arcPaint)
            }
            State.DONE -> {
                fillPaint.color = doneColor
                canvas.drawCircle(cx, cy, size / 2f, fillPaint)
                doneBitmap?.let { canvas.drawBitmap(it, cx - it.width / 2f, cy - it.height / 2f, null) }
            }
            else -> super.onDraw(canvas)
        }
    }
}
