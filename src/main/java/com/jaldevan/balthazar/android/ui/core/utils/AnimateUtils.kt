/*
 * Builds and runs view animations: scale pops that grow and settle or shrink away, alpha fades
 * that end in a chosen visibility, circular reveals and hides, and counting text for numbers. Each
 * counting path runs one sequence: a ValueAnimator writes every intermediate number into the
 * TextView, then a color tween and a size tween start together. Colors come from AppThemeManager,
 * and a number's prefix and suffix are drawn smaller through spans. Pop helpers return an
 * unstarted AnimatorSet, while the fade, reveal and text helpers start their own animations.
 */
package com.jaldevan.balthazar.android.ui.core.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.text.Spannable
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import com.jaldevan.balthazar.android.core.utils.StringUtils
import kotlin.jvm.JvmStatic
import timber.log.Timber

object AnimateUtils {
    /**
     * Length in ms of each half of a pop, so a default pop lasts 600 ms in total.
     */
    private const val DURATION_POP_ANIMATION = 300

    /**
     * Peak scale factor of a pop, so the view reaches 150% before it returns.
     */
    private const val SCALE_POP_ANIMATION = 1.5f
    /**
     * Text sizes in scaled pixels, since they go to TextView.textSize; the counting text starts at
     * the default, then the size tween runs from max down to min, so it ends at 30 rather than 32.
     */
    private const val ANIMATION_TEXT_SIZE_DEFAULT = 32.0f
    private const val ANIMATION_TEXT_SIZE_MIN = 30.0f
    private const val ANIMATION_TEXT_SIZE_MAX = 33.0f
    /**
     * Fade durations in milliseconds.
     */
    const val DEFAULT_FADE_IN_DURATION = 100
    const val DEFAULT_FADE_OUT_DURATION = 100

    /**
     * Tension 4 makes the scale swing past its target before it settles, more than the
     * interpolator's default tension of 2.
     */
    private val OVERSHOOT_INTERPOLATOR = OvershootInterpolator(4.0f)
    private val FAST_OUT_SLOW_IN_INTERPOLATOR: Interpolator = FastOutSlowInInterpolator()
    @JvmField
    val FAST_OUT_LINEAR_IN_INTERPOLATOR: Interpolator = FastOutLinearInInterpolator()
    @JvmField
    val LINEAR_OUT_SLOW_IN_INTERPOLATOR: Interpolator = LinearOutSlowInInterpolator()
    private val DECELERATE_INTERPOLATOR: Interpolator = DecelerateInterpolator()

    /**
     * Relative size of the prefix and suffix spans, e.g. 32 sp text shows them at about 20.8 sp.
     */
    private const val SUFFIX_RELATIVE_SIZE = 0.65f

    /**
     * Default pop: 1.5x peak and 300 ms per half.
     */
    fun createPopAnimation(view: View?, animatorListener: Animator.AnimatorListener?): AnimatorSet {
        return createPopAnimation(view, SCALE_POP_ANIMATION, animatorListener, DURATION_POP_ANIMATION.toLong())
    }

    fun createPopAnimation(
        view: View?,
        scaleMax: Float,
        animatorListener: Animator.AnimatorListener? = null, duration: Long = DURATION_POP_ANIMATION.toLong()
    ): AnimatorSet {
        // Two phases: X and Y grow together from 1 to scaleMax, and once the X grow ends both
        // shrink back to 1; each phase lasts duration and uses the overshoot curve.
        val animatorSet = AnimatorSet()
        val scaleDownX: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, scaleMax)
        scaleDownX.duration = duration
        scaleDownX.interpolator = OVERSHOOT_INTERPOLATOR
        val scaleDownY: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, scaleMax)
        scaleDownY.duration = duration
        scaleDownY.interpolator = OVERSHOOT_INTERPOLATOR
        val scaleDownXReverse: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleX", scaleMax, 1.0f)
        scaleDownXReverse.duration = duration
        scaleDownXReverse.interpolator = OVERSHOOT_INTERPOLATOR
        val scaleDownYReverse: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleY", scaleMax, 1.0f)
        scaleDownYReverse.duration = duration
        scaleDownYReverse.interpolator = OVERSHOOT_INTERPOLATOR
        // The listener is on the whole set, so onAnimationEnd fires after the shrink phase, at 600
        // ms for the defaults.
        if (animatorListener != null) {
            animatorSet.addListener(animatorListener)
        }
        animatorSet.play(scaleDownX).with(scaleDownY)
        animatorSet.play(scaleDownXReverse).with(scaleDownYReverse).after(scaleDownX)
        // Returned unstarted; the caller must call start().
        return animatorSet
    }

    /**
     * Grows to 1.5x like a pop, then scales down through 1.0 to 0, so the view ends up too small
     * to see, while its visibility flag stays unchanged.
     */
    fun createPopAnimationDisappear(view: View?, animatorListener: Animator.AnimatorListener?): AnimatorSet {
        val animatorSet = AnimatorSet()
        val scaleDownX: ObjectAnimator = ObjectAnimator.ofFloat(
            view, "scaleX",
            1.0f, SCALE_POP_ANIMATION
        )
        scaleDownX.duration = DURATION_POP_ANIMATION.toLong()
        scaleDownX.interpolator = OVERSHOOT_INTERPOLATOR
        val scaleDownY: ObjectAnimator = ObjectAnimator.ofFloat(
            view, "scaleY",
            1.0f, SCALE_POP_ANIMATION
        )
        scaleDownY.duration = DURATION_POP_ANIMATION.toLong()
        scaleDownY.interpolator = OVERSHOOT_INTERPOLATOR
        scaleDownY.interpolator = OVERSHOOT_INTERPOLATOR
        // The three values make the second phase pass from 1.5 to 1.0 to 0.0 in one 300 ms run,
        // with the default interpolator rather than the overshoot.
        val scaleDownXReverse: ObjectAnimator = ObjectAnimator.ofFloat(
            view, "scaleX",
            SCALE_POP_ANIMATION, 1.0f, 0.0f
        )
        scaleDownXReverse.duration = DURATION_POP_ANIMATION.toLong()
        val scaleDownYReverse: ObjectAnimator = ObjectAnimator.ofFloat(
            view, "scaleY",
            SCALE_POP_ANIMATION, 1.0f, 0.0f
        )
        scaleDownYReverse.duration = DURATION_POP_ANIMATION.toLong()
        if (animatorListener != null) {
            animatorSet.addListener(animatorListener)
        }
        animatorSet.play(scaleDownX).with(scaleDownY)
        animatorSet.play(scaleDownXReverse).with(scaleDownYReverse).after(scaleDownX)
        return animatorSet
    }

    /**
     * Fades alpha to 0, then sets the given visibility, such as GONE or INVISIBLE, when the fade
     * ends; alpha stays at 0 afterward.
     */
    @JvmOverloads
    fun hideFadeOut(
        view: View, visibility: Int,
        duration: Int = DEFAULT_FADE_OUT_DURATION
    ) {
        view.animate()
            .alpha(0f)
            .setDuration(duration.toLong())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = visibility
                }
            })
    }

    /**
     * Does nothing when the view is already VISIBLE.
     */
    fun showFadeIn(view: View) {
        if (view.visibility != View.VISIBLE) {
            showFadeIn(view, DEFAULT_FADE_IN_DURATION)
        }
    }

    fun showFadeIn(view: View, duration: Int) {
        if (view.visibility != View.VISIBLE) {
            // Alpha is set to 0 before the view becomes visible, so the fade always starts from
            // fully transparent, matching the 0 that hideFadeOut leaves.
            ViewCompat.setAlpha(view, 0f)
            view.visibility = View.VISIBLE
            // setListener(null) clears any listener a hideFadeOut left on the view's property
            // animator, which keeps its listener between runs; without this, that listener would
            // hide the view again when the fade-in ends.
            view.animate().alpha(1f).setDuration(duration.toLong()).setListener(null)
        }
    }

    /**
     * Uses the default 32, 30 and 33 sp sizes.
     */
    @JvmStatic
    fun setTextValueAnimatedInt(
        textView: TextView?,
        oldValue: Int, newValue: Int, prefix: String, suffix: String
    ) {
        setTextValueAnimatedInt(
            textView, oldValue, newValue, prefix, suffix,
            ANIMATION_TEXT_SIZE_DEFAULT,
            ANIMATION_TEXT_SIZE_MIN,
            ANIMATION_TEXT_SIZE_MAX
        )
    }

    fun setTextValueAnimatedInt(
        textView: TextView?,
        oldValue: Int, newValue: Int, prefix: String, suffix: String,
        defaultTextSize: Float,
        minTextSize: Float, maxTextSize: Float
    ) {
        if (textView == null) {
            return
        }
        // Equal values skip the animation and draw the final state at once, using only the
        // magnitude: prefix "+", newValue -5 and suffix "%" give "+5%".
        if (oldValue == newValue) {
            textView.setTextColor(AppThemeManager.getStatsAnimationEndColor())
            textView.textSize = defaultTextSize
            resizeSuffixAndPrefix(textView, prefix + Math.abs(newValue) + suffix, prefix, suffix)
        } else {
            // The count runs from oldValue as given to the absolute newValue, e.g. old 3 and new
            // -7 count from 3 up to 7.
            val textValueAnimator = getTextValueAnimator(
                textView, oldValue, Math.abs(newValue),
                prefix, suffix
            )
            val textSizeAnimator =
                getTextSizeAnimator(textView, minTextSize, maxTextSize)
            textSizeAnimator.duration = 400
            val textColorAnimator = getTextColorAnimator(textView)
            textColorAnimator.duration = 200
            // Color and size are set to their starting state before the set starts, so the
            // counting phase shows the lighter main color at the default size.
            textView.setTextColor(AppThemeManager.getLighterMainColor())
            textView.textSize = defaultTextSize
            val animatorSet = AnimatorSet()
            // Both before() calls on one builder place the tweens after the count, so they start
            // together when it ends: 650 ms of counting, then 200 ms of color and 400 ms of size,
            // about 1050 ms in all.
            animatorSet.play(textValueAnimator).before(textColorAnimator).before(textSizeAnimator)
            animatorSet.start()
        }
    }

    private fun getTextValueAnimator(
        textView: TextView, originalInt: Int,
        newInt: Int, prefix: String, suffix: String
    ): ValueAnimator {
        // Every frame rebuilds the full string and applies the prefix and suffix spans again,
        // because new text carries none of the old spans.
        val animator = ValueAnimator.ofInt(originalInt, newInt)
        animator.duration = getTextValueAnimationDurationMillis(originalInt, newInt).toLong()
        animator.interpolator = AccelerateInterpolator()
        animator.addUpdateListener { valueAnimator ->
            val text = prefix + valueAnimator.animatedValue + suffix
            textView.text = text
            resizeSuffixAndPrefix(textView, text, prefix, suffix)
        }
        return animator
    }

    private fun resizeSuffixAndPrefix(
        view: TextView, text: String, prefix: String?,
        suffix: String?
    ) {
        // BufferType.SPANNABLE makes the TextView store a Spannable, which the cast on the next
        // line relies on.
        view.setText(text, TextView.BufferType.SPANNABLE)
        val spannable = view.text as Spannable
        // The prefix and suffix ranges are shrunk to 65% of the text size.
        if (!TextUtils.isEmpty(prefix)) {
            spannable.setSpan(
                RelativeSizeSpan(SUFFIX_RELATIVE_SIZE), 0,
                prefix!!.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        if (!TextUtils.isEmpty(suffix)) {
            // The suffix range is counted from the end: in "+42%" the suffix "%" spans 3 to 4 and
            // the prefix "+" spans 0 to 1.
            spannable.setSpan(
                RelativeSizeSpan(SUFFIX_RELATIVE_SIZE), spannable.length - suffix!!.length,
                spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun getTextSizeAnimator(
        textView: TextView, textSizeMin: Float,
        textSizeMax: Float
    ): ValueAnimator {
        // Runs from the larger size down to the smaller one, so the text ends at minTextSize, not
        // at the default.
        val animator = ValueAnimator.ofFloat(textSizeMax, textSizeMin)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener { valueAnimator ->
            textView.textSize = (valueAnimator.animatedValue as Float)
        }
        return animator
    }

    private fun getTextColorAnimator(textView: TextView): ValueAnimator {
        val fromColor: Int = AppThemeManager.getLighterMainColor()
        val toColor: Int = AppThemeManager.getStatsAnimationEndColor()
        // ArgbEvaluator blends each color channel, so the text passes through in-between shades
        // instead of switching at once.
        val animator = ValueAnimator.ofObject(ArgbEvaluator(), fromColor, toColor)
        animator.addUpdateListener { valueAnimator ->
            textView.setTextColor(
                valueAnimator.animatedValue as Int
            )
        }
        return animator
    }

    /**
     * Uses the default 32, 30 and 33 sp sizes.
     */
    fun setTextValueAnimatedWithMiddleText(
        textView: TextView?,
        oldValueRight: Int, newValueLeft: Int, middleText: String, newValueRight: Int
    ) {
        setTextValueAnimatedWithMiddleText(
            textView,
            oldValueRight,
            newValueLeft,
            middleText,
            newValueRight,
            ANIMATION_TEXT_SIZE_DEFAULT,
            ANIMATION_TEXT_SIZE_MIN,
            ANIMATION_TEXT_SIZE_MAX
        )
    }

    fun setTextValueAnimatedWithMiddleText(
        textView: TextView?,
        oldValueRight: Int,
        newValueLeft: Int, middleText: String, newValueRight: Int,
        defaultTextSize: Float,
        minTextSize: Float, maxTextSize: Float
    ) {
        if (textView == null) {
            return
        }
        // Only the right values decide whether to animate, and oldValueRight has no other use; the
        // static text sends the right value through StringUtils.padWithLeftZeros with width 2.
        if (oldValueRight == newValueRight) {
            textView.setTextColor(AppThemeManager.getStatsAnimationEndColor())
            textView.textSize = defaultTextSize
            textView.text = newValueLeft.toString() + middleText + StringUtils.padWithLeftZeros(
                newValueRight.toString(), 2
            )
        } else {
            // Both counters receive the absolute left value and the right value as given.
            val textValueAnimatorForLeftAndMiddle = getTextValueAnimatorForLeftAndMiddle(
                textView, Math.abs(newValueLeft), middleText,
                newValueRight
            )
            val textValueAnimatorForRightAndMiddle = getTextValueAnimatorForRightAndMiddle(
                textView, Math.abs(newValueLeft), middleText,
                newValueRight
            )
            val textSizeAnimator =
                getTextSizeAnimator(textView, minTextSize, maxTextSize)
            textSizeAnimator.duration = 400
            val textColorAnimator = getTextColorAnimator(textView)
            textColorAnimator.duration = 200
            textView.setTextColor(AppThemeManager.getLighterMainColor())
            textView.textSize = defaultTextSize
            val animatorSet = AnimatorSet()
            // The two counters run together and each writes the whole string on every frame, one
            // counting the left part from 0 with the right part fixed, the other counting the
            // right part from 0 with the left part fixed; the color and size tweens follow when
            // they end.
            animatorSet.play(textValueAnimatorForLeftAndMiddle)
                .with(textValueAnimatorForRightAndMiddle).before(textColorAnimator)
                .before(textSizeAnimator)
            animatorSet.start()
        }
    }

    private fun getTextValueAnimatorForLeftAndMiddle(
        textView: TextView,
        originalLeft: Int, middleText: String, newRight: Int
    ): ValueAnimator {
        // Counts the left number up from 0, not from an old value, e.g. 0 to 12 over 650 ms, with
        // the right part shown at its final value.
        val animator = ValueAnimator.ofInt(0, originalLeft)
        animator.duration = getTextValueAnimationDurationMillis(0, originalLeft).toLong()
        animator.interpolator = AccelerateInterpolator()
        animator.addUpdateListener { valueAnimator ->
            val newLeftText = valueAnimator.animatedValue
            val newRightText = StringUtils.padWithLeftZeros(newRight.toString(), 2)
            textView.text = newLeftText.toString() + middleText + newRightText
        }
        return animator
    }

    private fun getTextValueAnimatorForRightAndMiddle(
        textView: TextView,
        originalLeft: Int, middleText: String, newRight: Int
    ): ValueAnimator {
        // Counts the right number from 0 to newRight, padding each step with padWithLeftZeros at
        // width 2, while the left part stays at originalLeft.
        val animator = ValueAnimator.ofInt(0, newRight)
        animator.duration = getTextValueAnimationDurationMillis(0, newRight).toLong()
        animator.interpolator = AccelerateInterpolator()
        animator.addUpdateListener { valueAnimator ->
            textView.text =
                originalLeft.toString() + middleText + StringUtils.padWithLeftZeros(valueAnimator.animatedValue.toString(), 2)
        }
        return animator
    }

    @JvmOverloads
    fun enterRevealAnimate(
        myView: View?,
        duration: Int,
        startDelay: Int, evenIfViewAlreadyVisible: Boolean = false
    ) {
        try {
            // Skips null views, views that are already VISIBLE unless forced, and views not
            // attached to a window, because a circular reveal cannot start on a detached view.
            if (myView == null || !evenIfViewAlreadyVisible && myView.visibility == View.VISIBLE || !ViewCompat.isAttachedToWindow(myView)) {
                return
            }

            // get the center for the clipping circle
            val cx = myView.measuredWidth / 2
            val cy = myView.measuredHeight / 2
            // get the final radius for the clipping circle
            val finalRadius = Math.max(myView.width, myView.height) / 2
            // create the animator for this view (the start radius is zero)
            val anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0f, finalRadius.toFloat())
            anim.duration = duration.toLong()
            anim.startDelay = startDelay.toLong()
            // Visibility is set before start, so the growing clip is what reveals the view.
            myView.visibility = View.VISIBLE
            anim.start()
        }
        catch (e: Exception) {
            Timber.e("Could not executre Enter Reveal Animation")
        }
    }

    fun exitRevealAnimation(myView: View?, duration: Int, startDelay: Int) {
        try {
            // Runs only on a visible view that is attached to a window.
            if (myView == null || myView.visibility != View.VISIBLE || !ViewCompat.isAttachedToWindow(myView)) {
                return
            }

            // get the center for the clipping circle
            val cx = myView.measuredWidth / 2
            val cy = myView.measuredHeight / 2
            // get the final radius for the clipping circle
            val initialRadius = myView.width / 2

            // create the animation (the final radius is zero)
            val anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, initialRadius.toFloat(), 0f)

            // make the view invisible when the animation is done
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    myView.visibility = View.INVISIBLE
                }
            })
            anim.duration = duration.toLong()
            anim.startDelay = startDelay.toLong()
            anim.start()
        }
        catch (e: Exception) {
            Timber.e("Could not executre Enter Reveal Animation")
        }
    }

    fun enterRevealAnimationFromBottomRight(
        myView: View?,
        duration: Int,
        evenIfViewAlreadyVisible: Boolean
    ) {
        // Same guard as enterRevealAnimate, but without a try/catch, so exceptions reach the
        // caller.
        if (myView == null || !evenIfViewAlreadyVisible && myView.visibility == View.VISIBLE || !ViewCompat.isAttachedToWindow(myView)) {
            return
        }

        // get the center for the clipping circle
        val cx = myView.width
        val cy = myView.height
        // get the final radius for the clipping circle
        val finalRadius = Math.hypot(myView.width.toDouble(), myView.height.toDouble()).toInt()

        // Android native animator
        val anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0f, finalRadius.toFloat())
        myView.visibility = View.VISIBLE
        anim.start()
    }

    /**
     * Returns the shared private interpolator instance; getDECELERATE_INTERPOLATOR below does the
     * same.
     */
    fun getFAST_OUT_SLOW_IN_INTERPOLATOR(): Interpolator {
        return FAST_OUT_SLOW_IN_INTERPOLATOR
    }

    @JvmStatic
    fun getTextValueAnimationDurationMillis(oldValue: Int, newValue: Int): Int {
        return 650
    }

    fun getDECELERATE_INTERPOLATOR(): Interpolator {
        return DECELERATE_INTERPOLATOR
    }
}
