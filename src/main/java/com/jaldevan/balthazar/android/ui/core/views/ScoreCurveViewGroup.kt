/*
 * Shows a score as a curve plus text, drawn through a view binding that every constructor
 * inflates. Each entry method converts its input with CalculationUtils.getScoreOver20 and passes
 * the result to the curve's animated setter, then fills txtScore in its own format. init writes a
 * score over 20 and can count up and reveal a correct-over-total line, initOverTotal writes
 * correct answers over question count, and initOverTotalFloat writes a decimal over 20. init and
 * initOverTotal take a fraction and scale it by 100, while initOverTotalFloat takes a percentage
 * directly.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.utils.score.CalculationUtils
import com.jaldevan.balthazar.android.databinding.ViewScoreCurveViewgroupBinding
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.utils.AnimatorListener
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils

import java.text.DecimalFormat
import java.util.Locale

import kotlin.math.roundToInt

class ScoreCurveViewGroup  : ConstraintLayout {

    /**
     * Set by initView from every constructor, so it is ready before any public call.
     */
    private lateinit var binding: ViewScoreCurveViewgroupBinding

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Clears existing children so that only the inflated layout remains.
        this.removeAllViews()

        binding = ViewScoreCurveViewgroupBinding.inflate(LayoutInflater.from(context), this)
    }

    fun init(scorePercent: Float, totalCorrect: Int = 0, totalQuestions: Int = 0, displayStars: Boolean, animateText: Boolean = false, animatorListener: AnimatorListener? = null){
        // scorePercent is a fraction, so 0.65 becomes 65 before conversion.
        val finalTotalPercent = scorePercent * 100.0f
        val dividedBy20 = CalculationUtils.getScoreOver20(finalTotalPercent)
        binding.curve.setNoteWithAnimation(dividedBy20)

        binding.txtStarsScore.visibility = View.GONE
        var shouldDisplayStarsAfterAnim = false

        // The correct-over-total line, such as "7/10", appears only when stars are requested and
        // the quiz is not already out of 20. With animation it is revealed only after the count-up
        // ends.
        if(displayStars && totalQuestions != 20){
            binding.txtStarsScore.text = "$totalCorrect/$totalQuestions"
            if (!animateText) {
                binding.txtStarsScore.visibility = View.VISIBLE
            } else {
                shouldDisplayStarsAfterAnim = true
            }
        } else {
            // Without that line, the score text is enlarged to 23sp and given an 8dp top padding.
            binding.txtScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23.0f)
            binding.txtScore.setPadding(
                binding.txtScore.paddingLeft,
                UIUtils.dpToPx(
                    binding.txtScore.context,
                    8
                ),
                binding.txtScore.paddingRight,
                binding.txtScore.paddingBottom
            )
            binding.txtStarsScore.visibility = View.GONE
        }

        if (animateText) {
            setScoreTextWithAnimation(
                dividedBy20,
                shouldDisplayStarsAfterAnim,
                animatorListener
            )
        } else {
            // The static text comes from FlavorUtils.getDisplayScore, which is passed the
            // percentage rather than the score over 20.
            binding.txtScore.text = FlavorUtils.getDisplayScore(finalTotalPercent)
        }
    }

    private fun setScoreTextWithAnimation(
        dividedBy20: Float,
        shouldDisplayStarsAfterAnim: Boolean,
        animatorListener: AnimatorListener?
    ) {
        // Duration scales with the score: 15 out of 20 runs for 1500 ms, a full 20 for 2000 ms,
        // and 0 ends at once.
        val animationDuration = 2000 * dividedBy20 / 20

        try {
            val valueAnimator = ValueAnimator.ofInt(0, dividedBy20.roundToInt())

            valueAnimator.addUpdateListener {
                // Each frame shows a zero-padded integer, such as "07/20".
                binding.txtScore.text = String.format("%02d/20", it.animatedValue as Int, Locale.getDefault())
            }
            valueAnimator.duration = animationDuration.toLong()

            if (shouldDisplayStarsAfterAnim) {
                valueAnimator.addListener(object : AnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        AnimateUtils.showFadeIn(binding.txtStarsScore)
                    }
                })
            }

            // The caller's listener is added after the stars fade-in listener, so both are
            // notified.
            if (animatorListener != null) {
                valueAnimator.addListener(animatorListener)
            }

            valueAnimator.start()

        } catch (e: Exception) {
            // If setting up the animation throws, the final value is written directly, so 12.6
            // shows as "13/20".
            binding.txtScore.text = String.format("%02.0f/20", dividedBy20)
            binding.txtScore.visibility = View.VISIBLE
        }
    }


    fun initOverTotal(scorePercent: Float, totalCorrect: Int, totalQuestions: Int){
        val finalTotalPercent = scorePercent * 100.0f
        val dividedBy20 = CalculationUtils.getScoreOver20(finalTotalPercent)
        binding.curve.setNoteWithAnimation(dividedBy20)
        // Shows raw correct answers over the question count, so 7 of 10 reads "07/10", while the
        // curve still shows the score over 20.
        binding.txtScore.text = String.format("%02d/$totalQuestions", totalCorrect, Locale.getDefault())
    }

    fun initOverTotalFloat(scoreOver100: Float){
        // Takes a value already out of 100, unlike init and initOverTotal, and prints at most one
        // decimal, such as "12.5/20".
        val dividedBy20 = CalculationUtils.getScoreOver20(scoreOver100)
        binding.curve.setNoteWithAnimation(dividedBy20)
        binding.txtScore.text = "${DecimalFormat("00.#").format(dividedBy20)}/20"
    }
}
