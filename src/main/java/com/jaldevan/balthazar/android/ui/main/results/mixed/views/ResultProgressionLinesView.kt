/*
 * Stacks two rows, each made of a label, a bar from 0 to 100 and a rounded percentage.
 * setProgression fills the first row from exercisesCompletedPercent. It picks the second row by
 * content type: scoreOver100 for EXAM and TESTING, otherwise the share of correct items computed
 * from the counts.
 */
package com.jaldevan.balthazar.android.ui.main.results.mixed.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.views.LinearProgressBar
import com.jaldevan.testsdefrancaisv2.R
import kotlin.math.roundToInt

/**
 * The progression lines of a results row: the share of finished series, then the share of right
 * answers (quizzes) or the average score (exams and tests), each as a bar and a percentage.
 */
class ResultProgressionLinesView : LinearLayout {

    /**
     * Both lines are created once in the constructor and refilled on each setProgression call, so
     * a reused row only changes text and progress.
     */
    private val finishedLine: Line
    private val answersLine: Line

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        orientation = VERTICAL
        finishedLine = Line(context).also { addView(it) }
        answersLine = Line(context).also { addView(it) }
    }

    fun setProgression(progression: CategoryMemberProgression, resultContentType: ContentType) {
        finishedLine.set(
            context.getString(R.string.resultsScreen_line_finishedSeries_text),
            progression.exercisesCompletedPercent
        )
        // Only EXAM and TESTING show a score; any other type, COURSE_AND_QUIZ included, shows the
        // share of correct answers.
        if (resultContentType == ContentType.EXAM || resultContentType == ContentType.TESTING) {
            answersLine.set(context.getString(R.string.resultsScreen_line_averageScore_text), progression.scoreOver100)
        } else {
            val total = progression.exercisesItemsTotalCount
            // Example: 7 correct out of 20 items gives 35f. With no items the share is 0 instead
            // of a division by zero.
            val percent = if (total > 0) progression.exercisesItemsCorrectCount * 100f / total else 0f
            answersLine.set(context.getString(R.string.resultsScreen_line_correctAnswers_text), percent)
        }
    }

    /**
     * A label, a bar and the percentage; NaN (no exercise yet) shows as 0.
     */
    private class Line(context: Context) : LinearLayout(context) {
        private val label = TextView(context)
        private val bar = LinearProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        private val value = TextView(context)

        init {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            bar.max = 100
            // Label and bar split the width left over by the value equally, each with width 0 and
            // weight 1.
            addView(label, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(bar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(value, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }

        fun set(text: String, percent: Float) {
            // NaN is handled first because roundToInt throws on NaN. Otherwise the value is
            // rounded, then clamped: 99.6 shows 100, -3 shows 0 and 140 shows 100.
            val safePercent = if (percent.isNaN()) 0 else percent.roundToInt().coerceIn(0, 100)
            label.text = text
            bar.progress = safePercent
            value.text = "$safePercent %"
        }
    }
}
