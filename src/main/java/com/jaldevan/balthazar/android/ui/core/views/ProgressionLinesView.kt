package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression

/**
 * A thin horizontal line split in three segments, sized by a category's exercise items: correct,
 * incorrect, then not answered yet.
 */
class ProgressionLinesView : LinearLayout {

    private val correctLine = View(context)
    private val incorrectLine = View(context)
    private val remainingLine = View(context)

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    private fun initView() {
        orientation = HORIZONTAL
        correctLine.setBackgroundColor(ContextCompat.getColor(context, R.color.colorProgressCorrect))
        incorrectLine.setBackgroundColor(ContextCompat.getColor(context, R.color.colorProgressIncorrect))
        remainingLine.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGreyLight))
        val lineHeight = (LINE_HEIGHT_DP * resources.displayMetrics.density).toInt()
        listOf(correctLine, incorrectLine, remainingLine).forEach {
            addView(it, LayoutParams(0, lineHeight, 0f))
        }
        setWeights(0, 0, 1)
    }

    /**
     * Every content type draws the same three segments; a category without exercise items shows
     * the whole line as not answered.
     */
    fun setProgression(progression: CategoryMemberProgression, contentType: ContentType) {
        val correct = progression.exercisesItemsCorrectCount.coerceAtLeast(0)
        val incorrect = progression.exercisesItemsIncorrectCount.coerceAtLeast(0)
        val remaining = (progression.exercisesItemsTotalCount - correct - incorrect).coerceAtLeast(0)
        if (correct + incorrect + remaining == 0) {
            setWeights(0, 0, 1)
        } else {
            setWeights(correct, incorrect, remaining)
        }
    }

    private fun setWeights(correct: Int, incorrect: Int, remaining: Int) {
        (correctLine.layoutParams as LayoutParams).weight = correct.toFloat()
        (incorrectLine.layoutParams as LayoutParams).weight = incorrect.toFloat()
        (remainingLine.layoutParams as LayoutParams).weight = remaining.toFloat()
        correctLine.visibility = if (correct > 0) VISIBLE else GONE
        incorrectLine.visibility = if (incorrect > 0) VISIBLE else GONE
        remainingLine.visibility = if (remaining > 0) VISIBLE else GONE
        requestLayout()
    }

    companion object {
        private const val LINE_HEIGHT_DP = 4
    }
}
