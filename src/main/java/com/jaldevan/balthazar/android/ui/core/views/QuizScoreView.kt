/*
 * Shows a score over 20 as colored text, using one of three layouts chosen from two styleable
 * flags at construction. setScore converts a percentage with CalculationUtils.getScoreOver20 and
 * compares the result with the good and average thresholds. That comparison picks one color for
 * both text views and the divider, and then the number is written into txtValue1. In big mode the
 * colors fade in from colorAverage, the number counts up from zero, and both texts then pop in
 * scale; in the other modes everything is set at once.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.TextView

import androidx.annotation.FontRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.utils.score.CalculationUtils
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils

import java.text.DecimalFormat
import java.util.Locale

import kotlin.math.roundToInt

import timber.log.Timber

class QuizScoreView : ConstraintLayout  {

    companion object {
        /**
         * Two integer digits and at most one decimal, so 7.0 shows as "07" and 12.5 as "12.5".
         */
        const val DECIMAL_FORMAT_05 = "00.#"
        /**
         * Scores at or above 13 are drawn in colorGood, those from 10 up to below 13 in
         * colorAverage, and lower ones in colorBad.
         */
        private const val AVERAGE_SCORE_THRESHOLD : Int = 10
        private const val GOOD_SCORE_THRESHOLD : Int = 13
        /**
         * Length in milliseconds of the big-mode color fades for the texts and the divider.
         */
        private const val ANIMATION_DURATION : Int = 800
        /**
         * Length of the big-mode count-up from zero; the pop that follows lasts
         * POP_ANIMATION_DURATION and scales to SCALE_ANIMATION_MAX.
         */
        const val VALUE_ANIMATION_DURATION : Int = 600
        const val POP_ANIMATION_DURATION : Int = 200
        const val SCALE_ANIMATION_MAX : Float = 1.2f
        /**
         * Written into txtValue2 only for layouts that have no divider view.
         */
        private const val DENOMINATOR_20 = "/20"
    }

    /**
     * Filled from color resources in initView; reassigning them changes the colors used by the
     * next setScore call. colorAverage is also the start color of every big-mode fade.
     */
    var colorGood: Int = 0
    var colorBad: Int = 0
    var colorAverage: Int = 0
    /**
     * Null when the inflated layout lacks the matching id; the non-big color path and the big-mode
     * count-up dereference these views with !!, so they require them to exist.
     */
    var txtValue1: TextView? = null
    var txtValue2: TextView? = null
    var divider: View? = null
    /**
     * Read from styleable indexes 0 and 1. When both are set, horizontal wins the layout choice
     * while big mode still turns on every animation.
     */
    private var useBigMode : Boolean = false
    private var useHorizontalMode: Boolean = false

    /**
     * Put before the number only by the non-big setValue paths; empty unless setPrefix is called.
     */
    private var prefix: String = ""

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?){
        // Clears any children before inflating, so the view holds only the one chosen layout.
        this.removeAllViews()
        useBigMode = false
        useHorizontalMode = false

        attrs?.let { attributeSet ->
            context.obtainStyledAttributes(attributeSet, R.styleable.QuizScoreView).apply {
                useBigMode = getBoolean(0, false)
                useHorizontalMode = getBoolean(1, false)
                // Returns the TypedArray to the system, so both flags must be read before this.
                recycle()
            }
        }

        when {
            useHorizontalMode -> {
                LayoutInflater.from(context).inflate(R.layout.view_quiz_score_horizontal, this, true)
            }

            useBigMode -> {
                LayoutInflater.from(context).inflate(R.layout.view_quiz_score_big, this, true)
            }

            else -> {
                LayoutInflater.from(context).inflate(R.layout.view_quiz_score, this, true)
            }
        }

        colorGood = ContextCompat.getColor(context, com.jaldevan.balthazar.android.ui.core.R.color.colorProgressCorrect)
        colorBad = ContextCompat.getColor(context, com.jaldevan.balthazar.android.ui.core.R.color.colorProgressIncorrect)
        colorAverage = ContextCompat.getColor(context, com.jaldevan.balthazar.android.ui.core.R.color.greyish_5)

        txtValue1 = findViewById(R.id.txt_value1)
        txtValue2 = findViewById(R.id.txt_value2)
        divider = findViewById(R.id.divider)
    }

    fun setFont(@FontRes fontResourceId: Int){
       txtValue1?.typeface = ResourcesCompat.getFont(context, fontResourceId)
       txtValue2?.typeface = ResourcesCompat.getFont(context, fontResourceId)
    }

    fun setScore(scorePercentOver100: Float, withDecimals : Boolean = false){
        // Layouts with a divider keep their own second text; the others get the /20 denominator
        // here.
        if(divider == null){ txtValue2?.text = DENOMINATOR_20 }

        val scoreComputation = CalculationUtils.getScoreOver20(scorePercentOver100)

        // Thresholds are tested before rounding, so 12.6 gets the average color even when
        // withDecimals is false and the number is shown as 13.
        val isGoodScore = scoreComputation >= GOOD_SCORE_THRESHOLD
        val isAverageScore = scoreComputation >= AVERAGE_SCORE_THRESHOLD

        setColors(isGoodScore, isAverageScore)

        // Without decimals the value is rounded first, so 12.4 becomes 12.0 and formats as "12".
        val value2Set = if(!withDecimals) scoreComputation.roundToInt().toFloat() else scoreComputation

        setValue(txtValue1, value2Set)
    }

    private fun setValue(textView: TextView?, toValue: Float){
        val decimalFormat = DecimalFormat(DECIMAL_FORMAT_05)

        if(useBigMode){
            // Big mode counts up from 0 to the target with an accelerating interpolator,
            // reformatting the current value with the same pattern on each frame.
            val valueAnimator = ValueAnimator.ofFloat(0.toFloat(), toValue)
            valueAnimator.duration = VALUE_ANIMATION_DURATION.toLong()
            valueAnimator.interpolator = AccelerateInterpolator()
            valueAnimator.addUpdateListener {
                textView!!.text = decimalFormat.format(it.animatedValue)
            }
            // Registered before start so that the pop runs once the count-up ends.
            addScaleAnimation(textView, valueAnimator)
            valueAnimator.start()
        }else{
            val decimalFormat1 = decimalFormat.format(toValue)
            // Always writes txtValue1, whatever view was passed in.
            txtValue1?.text = "${prefix}$decimalFormat1"
        }
    }

    fun setTextSize(textSizeSp: Float){
        txtValue1?.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp)
        txtValue2?.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp)
    }

    /**
     * Rounds before comparing, unlike the Float overload, so 12.6 becomes 13 and takes the good
     * color.
     */
    fun setScore(scorePercentOver100: Int) {
        if(divider == null){ txtValue2?.text = DENOMINATOR_20 }

        val scoreComputation = CalculationUtils.getScoreOver20(scorePercentOver100.toFloat()).roundToInt()

        val isGoodScore = scoreComputation >= GOOD_SCORE_THRESHOLD
        val isAverageScore = scoreComputation >= AVERAGE_SCORE_THRESHOLD

        setColors(isGoodScore, isAverageScore)

        setValue(txtValue1, scoreComputation)
    }

    private fun setValue(textView: TextView?, toValue: Int){
        if(useBigMode){
            val valueAnimator = ValueAnimator.ofInt(0, toValue)
            valueAnimator.duration = VALUE_ANIMATION_DURATION.toLong()
            valueAnimator.interpolator = AccelerateInterpolator()
            valueAnimator.addUpdateListener {
                // Zero-padded to two digits, so a frame value of 7 shows as "07".
                textView!!.text = String.format("%02d", it.animatedValue, Locale.getDefault())
            }
            addScaleAnimation(textView, valueAnimator)
            valueAnimator.start()
        }else{
            txtValue1?.text = "${prefix}${String.format("%02d", toValue, Locale.getDefault())}"
        }
    }

    /**
     * A good score is also an average one, so the branch order lets good win; each branch colors
     * both texts and the divider alike.
     */
    private fun setColors(isGoodScore: Boolean, isAverageScore: Boolean){
        when {
            isGoodScore -> {
                setTextColor(txtValue1, colorGood)
                setTextColor(txtValue2, colorGood)
                setSeparatorColor(colorGood)
            }

            isAverageScore -> {
                setTextColor(txtValue1, colorAverage)
                setTextColor(txtValue2, colorAverage)
                setSeparatorColor(colorAverage)
            }

            else -> {
                setTextColor(txtValue1, colorBad)
                setTextColor(txtValue2, colorBad)
                setSeparatorColor(colorBad)
            }
        }
    }

    private fun addScaleAnimation(textView: TextView?, valueAnimator: ValueAnimator){
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            // After the count-up, pops the animated number and then txtValue2 to
            // SCALE_ANIMATION_MAX over POP_ANIMATION_DURATION. If an exception is thrown it is
            // only logged, and the rest of the pop is skipped.
            override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                try{
                    textView?.let {
                        val animatorSet = AnimateUtils.createPopAnimation(it, SCALE_ANIMATION_MAX, null)
                        animatorSet.duration = POP_ANIMATION_DURATION.toLong()
                        animatorSet.start()
                    }

                    txtValue2?.let{
                        val animatorSet = AnimateUtils.createPopAnimation(it, SCALE_ANIMATION_MAX, null)
                        animatorSet.duration = POP_ANIMATION_DURATION.toLong()
                        animatorSet.start()
                    }
                }catch (e: Exception){
                    Timber.e("Could not pop animate values")
                }
            }
        })
    }


    private fun setTextColor(txtView: TextView?, toColor: Int){
        if(useBigMode){
            // Animates the textColor property from colorAverage to the target, and ArgbEvaluator
            // blends the color channels instead of interpolating the plain integers.
            val objectAnimator = ObjectAnimator.ofInt(txtView, "textColor", colorAverage, toColor)
            objectAnimator.duration = ANIMATION_DURATION.toLong()
            objectAnimator.setEvaluator(ArgbEvaluator())
            objectAnimator.start()
        }else{
            // Outside big mode the color is set at once, and the view must not be null here.
            txtView!!.setTextColor(toColor)
        }
    }

    private fun setSeparatorColor(toColor: Int){
        if(useBigMode){
            // Runs the same fade as the text, applied to the divider through
            // UIUtils.tintBackground on every frame.
            val colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), colorAverage, toColor)
            colorAnimator.duration = ANIMATION_DURATION.toLong()
            colorAnimator.addUpdateListener {
                UIUtils.tintBackground(divider, it.animatedValue as Int)
            }
            colorAnimator.start()
        }else{
            UIUtils.tintBackground(divider, toColor)
        }
    }

    /**
     * Takes effect on the next setScore in non-big mode; big-mode count-ups do not show it.
     */
    fun setPrefix(prefix: String) {
        this.prefix = prefix
    }


}
