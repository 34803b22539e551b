/*
 * A round quiz badge that shows the quiz number as centred text, with an optional star strip drawn
 * above it as a top compound drawable. The constructors all finish in init, which sets gravity,
 * text style, a negative drawable gap and a circular foreground. setScore swaps the top drawable
 * by star count. adjustContentPadding rescales the padding from the width it is given, so callers
 * can call it again once the real width is known.
 */
package com.jaldevan.balthazar.android.ui.main.adventure

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils

class AdventureQuizTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        gravity = Gravity.CENTER
        setTextAppearance(context, R.style.AdventItem_TextQuiz)
        // A negative compound drawable padding pulls the star drawable closer to the text instead
        // of pushing it away.
        compoundDrawablePadding = -resources.getDimensionPixelSize(R.dimen.adventure_circle_drawable_padding)
        foreground = ContextCompat.getDrawable(context, R.drawable.circle_foreground_radius)
    }

    fun setQuizNumber(number: Int) {
        text = number.toString()
    }

    fun setScore(starsNumber: Int) {
        // Zero or negative scores remove every compound drawable, so the badge shows only the
        // number.
        if (starsNumber < 1) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            var starsDrawableResId = R.drawable.ic_adventure_quiz_stars_1
            // There is no else branch, so a count above 3 keeps the initial one-star drawable; for
            // example, 5 shows ic_adventure_quiz_stars_1.
            when (starsNumber) {
                1 -> starsDrawableResId = R.drawable.ic_adventure_quiz_stars_1
                2 -> starsDrawableResId = R.drawable.ic_adventure_quiz_stars_2
                3 -> starsDrawableResId = R.drawable.adventure_quiz_stars_3
            }
            setCompoundDrawablesWithIntrinsicBounds(0, starsDrawableResId, 0, 0)
        }
    }

    /**
     * Padding auto adpatable to be centered on a 80DP width by taking into account the real view width
     */
    fun adjustContentPadding(viewWidth: Int) {
        // There can be a situation when the view makes a call to this method, at which the view width is not yet computed
        var padding = PADDING_DEFAULT.toInt()
        // Width 160 gives 160 * 18 / 80 = 36, which is then converted by dpToPx. A width of 0 or
        // less falls back to the raw 18 with no conversion.
        if (viewWidth > 0) {
            padding = UIUtils.dpToPx(context, viewWidth * PADDING_DEFAULT / 80)
        }
        // The top edge gets 10% more than the other sides, truncated to an int: a padding of 18
        // gives a top of 19.
        setPadding(
            padding,
            (1.1 * padding).toInt(),
            padding,
            padding
        )
    }

    companion object {
        /**
         * Serves both as the fallback padding and as the padding at the 80 reference width that
         * the scaling starts from.
         */
        const val PADDING_DEFAULT = 18.0f
    }
}
