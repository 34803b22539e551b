/*
 * Shows one challenge level as a label over a progress bar, which turns the theme color once the
 * member's badge reaches that level. A caller first sets the level index with initForLevel and
 * then calls refreshViewStatusForBadgeObtained. That call converts the badge into a zero-based
 * level and either repaints at once or runs a timed fill and text pop. The stored viewLevel is the
 * only state kept between these calls, and each refresh compares it with the obtained level.
 * Because each animation delay grows with the view's own level, several of these views placed side
 * by side fill one after another.
 */
package com.jaldevan.balthazar.android.ui.main.challenge.views

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeMemberProgression
import com.jaldevan.balthazar.android.databinding.ViewChallengeLevelBinding
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.utils.AnimatorListener
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.testsdefrancaisv2.R

class ChallengeLevelView : LinearLayout {

    /**
     * Every constructor sets this through initView, so the other methods can use it once the view
     * is built.
     */
    private lateinit var binding: ViewChallengeLevelBinding
    /**
     * Zero-based index of the level this view shows. It stays 0 until initForLevel runs, and every
     * refresh compares against it.
     */
    private var viewLevel: Int = 0

    @JvmOverloads
    constructor(context: Context) : super(context) {
        initView(context)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context)
    }

    private fun initView(context: Context) {

        // Clears any existing children so that inflating with this view as parent leaves only the
        // inflated layout attached.
        removeAllViews()
        orientation = VERTICAL
        gravity = Gravity.CENTER
        binding = ViewChallengeLevelBinding.inflate(LayoutInflater.from(context), this)
        // Italic is the resting font; the black font marks only the exact level obtained.
        binding.txtValue.typeface = ResourcesCompat.getFont(context, R.font.font_italic)

    }

    /**
     * Levels 0 to 4 map to the five level labels. Any other value keeps its viewLevel but leaves
     * text, progress and color untouched.
     */
    fun initForLevel(level: Int) {

        viewLevel = level
        val levelLabel: CharSequence = when (level) {
            0 -> context.getLabel(R.string.challenge_level_1)
            1 -> context.getLabel(R.string.challenge_level_2)
            2 -> context.getLabel(R.string.challenge_level_3)
            3 -> context.getLabel(R.string.challenge_level_4)
            4 -> context.getLabel(R.string.challenge_level_5)
            else -> ""
        }
        if (levelLabel.isNotEmpty()) {
            binding.txtValue.text = levelLabel
            binding.progress.progress = 0
            binding.txtValue.setTextColor(ContextCompat.getColor(context, R.color.warm_grey_2))
        }

    }

    /**
     * A null badge resets the bar to empty and grey. Otherwise both badges are converted and
     * shifted down by one to match viewLevel indexing. The previous badge is used only by the
     * animated path.
     */
    fun refreshViewStatusForBadgeObtained(newBadgeObtained: Int?, animate: Boolean = false, fromPreviousBadgeObtained: Int? = null) {

        if (newBadgeObtained != null) {
            val levelObtained = ChallengeMemberProgression.convertBadgeObtainedToProgressValue(newBadgeObtained) - 1
            val previousLevelObtained = fromPreviousBadgeObtained?.let { ChallengeMemberProgression.convertBadgeObtainedToProgressValue(it) - 1 }
            if (animate) {
                refreshForLevelWithAnimation(levelObtained, previousLevelObtained)
            } else {
                refreshForLevelWithoutAnimation(levelObtained)
            }
        } else {
            binding.progress.progress = 0
            binding.txtValue.setTextColor(ContextCompat.getColor(context, R.color.warm_grey_2))
        }

    }

    /**
     * Levels up to the previous one are shown full at once, levels above it up to the new one
     * animate, and higher levels stay empty.
     */
    private fun refreshForLevelWithAnimation(matchingLevelObtained: Int, fromMatchingPreviousLevelObtained: Int?) {
        try {

            // The first level that needs animating is one past the previous level, or 0 when there
            // was none, in which case every reached level animates.
            val previousLevelObtained = fromMatchingPreviousLevelObtained?.plus(1) ?: 0
            if (fromMatchingPreviousLevelObtained != null && viewLevel <= fromMatchingPreviousLevelObtained) {
                binding.progress.progress = 100
                binding.txtValue.setTextColor(AppThemeManager.getColorForContext(context))
                if (viewLevel == matchingLevelObtained) {
                    binding.txtValue.typeface = ResourcesCompat.getFont(context, R.font.font_black)
                }
            } else if (viewLevel <= matchingLevelObtained) {

                val progressAnimator = ValueAnimator.ofInt(0, 100)
                progressAnimator.addUpdateListener { binding.progress.progress = it.animatedValue as Int }
                progressAnimator.duration = 1000
                // Example: previous level 1 gives previousLevelObtained 2. The level 2 view starts
                // its one-second fill after 150 ms and the level 3 view after 150 + 1000 = 1150
                // ms, so each fill begins as the lower one ends.
                progressAnimator.startDelay = 150L + (1000L * (viewLevel - previousLevelObtained))

                progressAnimator.start()

                // Same example: level 2 pops its text at 1000 ms and level 3 at 1000 × (3 − 2 + 1)
                // = 2000 ms.
                val textAnimationDelay: Long = 1000L * (viewLevel - previousLevelObtained + 1)

                val textSizeAnimator = AnimateUtils.createPopAnimation(binding.txtValue, scaleMax = 0.7f)
                textSizeAnimator.startDelay = textAnimationDelay

                val textColorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), ContextCompat.getColor(context, R.color.warm_grey_2), AppThemeManager.getMainColor())
                textColorAnimator.addUpdateListener { binding.txtValue.setTextColor(it.animatedValue as Int) }
                textColorAnimator.addListener(object : AnimatorListener() {
                    // The black font is applied only after the color change finishes, and only on
                    // the exact level obtained.
                    override fun onAnimationEnd(animation: Animator) {
                        if (viewLevel == matchingLevelObtained) {
                            binding.txtValue.typeface = ResourcesCompat.getFont(context, R.font.font_black)
                        }
                    }
                })
                textColorAnimator.duration = 150
                textColorAnimator.startDelay = textAnimationDelay

                val set = AnimatorSet()
                set.playTogether(textSizeAnimator, textColorAnimator)
                set.start()

            } else {
                binding.progress.progress = 0
                binding.txtValue.setTextColor(ContextCompat.getColor(context, R.color.warm_grey_2))
            }

        } catch (e: Exception) {
            refreshForLevelWithoutAnimation(matchingLevelObtained)
        }
    }

    /**
     * Fills and colors every level up to the obtained one and greys the rest. It sets the black
     * font on the exact obtained level and restores italic on all others.
     */
    private fun refreshForLevelWithoutAnimation(matchingLevelObtained: Int) {

        if (viewLevel <= matchingLevelObtained) {
            binding.progress.progress = 100
            binding.txtValue.setTextColor(AppThemeManager.getColorForContext(context))
        } else {
            binding.progress.progress = 0
            binding.txtValue.setTextColor(ContextCompat.getColor(context, R.color.warm_grey_2))
        }

        if (viewLevel == matchingLevelObtained) {
            binding.txtValue.typeface = ResourcesCompat.getFont(context, R.font.font_black)
        } else {
            binding.txtValue.typeface = ResourcesCompat.getFont(context, R.font.font_italic)
        }

    }

}
