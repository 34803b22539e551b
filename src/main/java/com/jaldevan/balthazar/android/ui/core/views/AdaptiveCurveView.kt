/*
 * Draws a semicircle gauge made of three coloured arc segments with gaps between them, plus a
 * round cursor placed along the arc for a note from 0 to 20. Every constructor builds the paints
 * once through initPaint. Each draw call works out the radius from the view width, keeps the
 * canvas for drawCursor, draws the three arcs and then the cursor. setNote stores a value and
 * triggers a redraw, and setNoteWithAnimation feeds setNote a series of values from 0 up to the
 * target.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator

import com.jaldevan.balthazar.android.R

/**
 * Custom view drawing a three-coloured half-circle arc with a cursor placed according to a note between 0 and 20.
 */
class AdaptiveCurveView : View {

    private lateinit var leftPaint: Paint
    private lateinit var middlePaint: Paint
    private lateinit var rightPaint: Paint


    private val buttonRadius = 20f
    private val buttonStroke = 10f
    private val arcStroke = 18f
    /**
     * Cursor position on the 0..20 scale; values outside that range draw no cursor.
     */
    private var note: Float = 0.toFloat()
    private val radiusGap: Float = 10f
    /**
     * Arc radius, recomputed on each draw and zero until the first one.
     */
    private var rayon: Float = 0.toFloat()
    private val leftColor: Int = resources.getColor(R.color.colorRedAdaptiveCurve)
    private val middleColor: Int = resources.getColor(R.color.colorOrangeAdaptiveCurve)
    private val rightColor: Int = resources.getColor(R.color.colorGreenAdaptiveCurve)


    private val cursorPaint = Paint()
    private val fillPaint = Paint()

    /**
     * Holds the canvas passed to the latest draw so drawCursor can draw on it; it is only
     * meaningful during that call.
     */
    private var canvas = Canvas()

    constructor(context: Context) : super(context) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) :
            super(context, attrs, defStyle) {
        initPaint()
    }

    override fun draw(currentCanvas: Canvas) {
        super.draw(currentCanvas)

        canvas = currentCanvas

        // The radius leaves 1.5 cursor radii of margin on each side, e.g. width 400 gives (400 -
        // 60) / 2 = 170; the bounds use the width for both axes, so the arc centre sits at
        // (width/2, width/2).
        rayon = (width.toFloat() - buttonRadius * 3) / 2
        val left = width.toFloat() / 2 - rayon
        val top = width.toFloat() / 2 - rayon
        val right = width.toFloat() / 2 + rayon
        val bottom = width.toFloat() / 2 + rayon
        val arc = RectF(left, top, right, bottom)

        // Each segment sweeps (180 - 20) / 3 ≈ 53.33 degrees, leaving two 10 degree gaps across
        // the half circle.
        val degree = (180 - 2 * radiusGap) / 3


        // Angles grow clockwise from 3 o'clock: the left arc starts at 9 o'clock, the right arc
        // sweeps backwards from 3 o'clock, and the middle arc starts one segment plus one gap
        // after 180, at about 243.33 degrees.
        canvas.drawArc(arc, 180f, degree, false, leftPaint)
        canvas.drawArc(arc, 0f, -degree, false, rightPaint)
        canvas.drawArc(arc, 180f + degree + radiusGap, degree, false, middlePaint)
        drawCursor(note)
    }

    fun setNote(level: Float) {
        note = level
        invalidate()
    }

    private fun drawCursor(level: Float) {
        if (this.note < 0 || this.note > 20) {
            return
        }
        // Maps the note linearly onto 0..π radians, e.g. level 10 gives π/2, the top of the arc.
        val angle: Double = 180 * level / 20 * Math.PI / 180
        // Level 0 gives x = centre - rayon, the left end; y subtracts the sine because screen y
        // grows downward, so the cursor moves up along the arc.
        val x = width / 2 + rayon * Math.cos(Math.PI - angle)
        val y = width / 2 - rayon * Math.sin(angle)

        // Cursor colour follows the third of the arc the note falls in
        val mColor = when {
            // The bounds are 20/3 and 40/3, e.g. a note of 15 gets rightColor.
            level < 6.666666666666667 -> leftColor
            level < 13.333333333333334 -> middleColor
            else -> rightColor
        }


        cursorPaint.color = mColor
        // The stroke-10 ring centred on radius 20 covers 15..25, and the white fill of radius 18
        // is drawn over it, leaving a coloured ring from 18 to 25.
        canvas.drawCircle(x.toFloat(), y.toFloat(), buttonRadius, cursorPaint)
        canvas.drawCircle(x.toFloat(), y.toFloat(), buttonRadius - 2, fillPaint)
    }

    /**
     * Builds an anti-aliased stroke paint of arcStroke width with round caps, so each segment's
     * ends are drawn rounded and reach a little past its sweep angle.
     */
    private fun setPaint(colorId: Int): Paint {
        return Paint().apply {
            this.color = colorId
            this.strokeWidth = arcStroke
            this.style = Paint.Style.STROKE
            this.strokeJoin = Paint.Join.ROUND
            this.strokeCap = Paint.Cap.ROUND
            this.pathEffect = CornerPathEffect(arcStroke)
            this.isAntiAlias = true
        }
    }

    /**
     * Property initialisers such as the colours and cursorPaint run before any constructor body,
     * so they are ready when this is called.
     */
    private fun initPaint() {
        leftPaint = setPaint(leftColor)

        rightPaint = setPaint(rightColor)

        middlePaint = setPaint(middleColor)

        cursorPaint.strokeWidth = buttonStroke
        cursorPaint.style = Paint.Style.STROKE
        cursorPaint.isAntiAlias = true

        fillPaint.color = Color.WHITE
        fillPaint.style = Paint.Style.FILL
    }

    fun setNoteWithAnimation(newNote: Float) {

        // Duration is 100 ms per note unit, e.g. 15 gives 1500 ms; the animation always starts
        // from 0, not from the current note.
        val newTime = 2000 * newNote / 20
        val animator = ValueAnimator.ofFloat(0f, newNote)
        animator.addUpdateListener { setNote(it.animatedValue as Float) }
        // OvershootInterpolator briefly passes the target before settling, and any value above 20
        // hides the cursor in drawCursor.
        if (newNote > 17f) {
            animator.interpolator = DecelerateInterpolator()
        } else
            animator.interpolator = OvershootInterpolator()
        animator.duration = newTime.toLong()
        animator.start()
    }

}
