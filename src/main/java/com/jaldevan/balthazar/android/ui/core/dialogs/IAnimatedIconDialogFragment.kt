/*
 * Gives dialogs a default method that reveals an icon. From the same start the icon fades from 0.4
 * to full opacity and goes from grayscale to full color, and after a delay it pops in scale. Once
 * the pop ends, the container is revealed. Implementers supply the confetti start, which
 * animateIcon requests with a delay equal to the fade length.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.ColorFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.utils.AnimatorListener

private const val ICON_ALPHA_ANIMATION_DURATION = 1500L
private const val ICON_SATURATION_ANIMATION_DURATION = 2500L
private const val ICON_POP_ANIMATION_DURATION = 600L
private const val ICON_POP_ANIMATION_SCALE_MAX = 1.5f
private const val ICON_START_ALPHA = 0.4f

interface IAnimatedIconDialogFragment {

    fun animateIcon(container: ViewGroup, imgIcon: ImageView) {
        try {
            imgIcon.alpha = ICON_START_ALPHA

            val alphaAnimator = ValueAnimator.ofFloat(ICON_START_ALPHA, 1.0f)
            alphaAnimator.duration = ICON_ALPHA_ANIMATION_DURATION
            alphaAnimator.addUpdateListener { valueAnimator ->
                imgIcon.alpha = valueAnimator.animatedValue as Float
            }

            var colorFilter: ColorFilter? = null
            // One matrix is reused for every frame, and a new filter is built from it each time.
            // Saturation goes from 0, grayscale, to 1, the original colors, over 2.5 s.
            val matrix = ColorMatrix()
            val saturationAnimator = ValueAnimator.ofFloat(0f, 1f)
            saturationAnimator.duration = ICON_SATURATION_ANIMATION_DURATION
            saturationAnimator.addUpdateListener { valueAnimator ->
                matrix.setSaturation(valueAnimator.animatedFraction)
                colorFilter = ColorMatrixColorFilter(matrix)
                imgIcon.drawable?.colorFilter = colorFilter
            }

            val popAnimator = AnimateUtils.createPopAnimation(
                imgIcon,
                ICON_POP_ANIMATION_SCALE_MAX,
                object : AnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        AnimateUtils.enterRevealAnimate(container, 300, 0)
                    }
                }
            )
            popAnimator.duration = ICON_POP_ANIMATION_DURATION
            // With the 800 ms delay the pop runs from 800 to 1400 ms, so the container reveal
            // starts before the fade ends at 1500 ms.
            popAnimator.startDelay = 800

            val set = AnimatorSet().apply {
                playTogether(
                    alphaAnimator,
                    saturationAnimator,
                    popAnimator
                )
            }

            set.start()

            // The confetti is requested right after start rather than from a listener, so its
            // timing follows the fade duration alone.
            startConfettiAnimationWithDelay(ICON_ALPHA_ANIMATION_DURATION)
        } catch (e: Exception) {
            // If any setup step throws, the icon is shown in its final look and the container made
            // visible, so the dialog still appears without animation.
            try {
                imgIcon.alpha = 1.0f
                imgIcon.drawable?.colorFilter = null
                container.visibility = View.VISIBLE
            } catch (e: Exception) {
                // no-op
            }
        }
    }

    fun startConfettiAnimationWithDelay(delay: Long)
}
