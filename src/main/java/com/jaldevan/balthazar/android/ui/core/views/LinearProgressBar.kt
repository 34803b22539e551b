/*
 * Animates a ProgressBar's fill by setting the progress drawable's level instead of moving the
 * real progress value. setProgressAnimated runs a short decelerating ValueAnimator from the last
 * completed fraction (mScale) to progress/max. Each frame writes the fraction, scaled to
 * Drawable's 0..10000 level range, onto the android.R.id.progress layer. mScale changes only when
 * an animation ends or when progress is set to 0.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar

open class LinearProgressBar : ProgressBar {

    companion object {
        private val PROGRESS_ANIM_INTERPOLATOR = DecelerateInterpolator()
        /**
         * Duration in milliseconds, used unless setProgressAnimDuration replaces it.
         */
        private const val PROGRESS_ANIM_DURATION = 80
        /**
         * Drawable level range is 0..10000, so a fraction of 1.0 fills the layer completely.
         */
        private const val MAX_LEVEL = 10000
    }

    private var progressAnimDuration: Int = 0
    private var mVisualProgress: Float = 0.toFloat()
    /**
     * Fraction 0..1 reached by the last finished animation, used as the start of the next one.
     */
    private var mScale: Float = 0.toFloat()

    constructor(context: Context): super(context) {
        // Edit mode skips initialisation, which leaves the duration at 0 for the layout preview.
        if (!isInEditMode) {
            initView(context, null)
        }
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        if (!isInEditMode) {
            initView(context, attrs)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        if (!isInEditMode) {
            initView(context, attrs)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes) {
        if (!isInEditMode) {
            initView(context, attrs)
        }
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        progress = 0
        progressAnimDuration = PROGRESS_ANIM_DURATION
    }

    fun setProgressAnimated(progress: Int) {
        // Zero also resets the real progress and mScale, so the animation then runs 0 to 0 and
        // empties the bar; negative values are ignored.
        if (progress == 0) {
            setProgress(progress)
        }
        if (progress >= 0) {
            refreshAnimated(progress)
        }
    }

    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        if (progress == 0) {
            mScale = 0f
        }
    }

    private fun refreshAnimated(progress: Int) {
        val startScale = mScale
        val max = max
        // For example, max 100 and progress 40 give a target of 0.4, which becomes level 4000; a
        // max of 0 or less yields 0 to avoid dividing by zero.
        val targetScale = if (max > 0) progress.toFloat() / max else 0f
        val animation = ValueAnimator.ofFloat(startScale, targetScale)
        animation.duration = progressAnimDuration.toLong()
        animation.interpolator =
            PROGRESS_ANIM_INTERPOLATOR
        animation.addUpdateListener { animation ->
            val v = animation.animatedValue as Float
            setVisualProgress(android.R.id.progress, v)
            mVisualProgress = v
        }
        animation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // mScale updates only on completion, so a call made mid-animation starts from the
                // previous target rather than the value currently shown.
                mScale = targetScale
            }
        })
        animation.start()
    }

    private fun setVisualProgress(id: Int, progress: Float) {
        mVisualProgress = progress
        var d = progressDrawable
        // Prefers the layer with the given id and falls back to the whole drawable when no such
        // layer exists.
        if (d is LayerDrawable) {
            d = d.findDrawableByLayerId(id)
            if (d == null) {
                d = progressDrawable
            }
        }
        if (d != null) {
            d.level = (progress * MAX_LEVEL).toInt()
        } else {
            // With no progress drawable there is nothing to set a level on, so the view only
            // redraws.
            invalidate()
        }
    }

    /**
     * Affects animations started after this call; one already running keeps its duration.
     */
    fun setProgressAnimDuration(animDuration: Int) {
        progressAnimDuration = animDuration
    }

}
