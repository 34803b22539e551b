package com.jaldevan.balthazar.android.ui.main.coaching.results

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.ui.graphics.toArgb
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.compose.theme.royalPurple
import kotlin.math.roundToInt

/**
 * The radar chart of the results per discipline, as a view: the same chart the results screen
 * draws, one point per category, scored out of 20.
 */
class DisciplinesResultsRadarChartsViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val radarChart = RadarChart(context)

    init {
        addView(radarChart, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * @param labelColor color of the axis labels; null draws them black.
     * @param animate replays the chart animation once the data is set.
     */
    fun setupRadarChart(
        labelColor: Int?,
        resultsForType: Map<String, CategoryMemberProgression>,
        animate: Boolean,
        isFakeScores: Boolean
    ) {
        // A label's index matches its entry's x index, which the axis formatter relies on.
        val labels: MutableList<String?> = mutableListOf()
        val dataSet = RadarDataSet(resultsForType.map { resultByCategory ->
            labels.add(resultByCategory.value.category?.title)
            // Fake scores are plotted at 0.6 of the average, real ones at 0.5.
            val factor = if (isFakeScores) 0.6f else 0.5f
            RadarEntry(resultByCategory.value.averageScoreExerciseFinished * factor, resultByCategory.key)
        }, "").apply {
            color = royalPurple.toArgb()
            fillColor = royalPurple.toArgb()
            setDrawFilled(true)
            fillAlpha = 180
            lineWidth = 2f
            isDrawHighlightCircleEnabled = true
            setDrawHighlightIndicators(false)
            valueTextSize = 10f
        }
        radarChart.data = RadarData(dataSet).apply {
            setValueFormatter(object : ValueFormatter() {
                override fun getRadarLabel(radarEntry: RadarEntry?): String {
                    val score = radarEntry?.value ?: 0f
                    return String.format(java.util.Locale.getDefault(), "%02d/%d", Math.round(score), 20)
                }
            })
            setValueTextSize(8f)
            setValueTextColor(Color.BLACK)
            setDrawValues(true)
        }
        radarChart.description.isEnabled = false
        radarChart.xAxis.valueFormatter = object : IndexAxisValueFormatter() {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                return labels.getOrNull(value.roundToInt()) ?: value.toString()
            }
        }
        radarChart.webLineWidth = 0.5f
        radarChart.webLineWidthInner = 0.5f
        val axisLabelColor = labelColor ?: Color.BLACK
        radarChart.xAxis.textColor = axisLabelColor
        radarChart.xAxis.setLabelCount(5, false)
        radarChart.yAxis.setLabelCount(5, false)
        radarChart.yAxis.textColor = axisLabelColor
        // The radial axis is fixed from 0 to 20, the scale of the value labels.
        radarChart.yAxis.axisMinimum = 0f
        radarChart.yAxis.axisMaximum = 20f
        radarChart.legend.isEnabled = false

        if (animate) {
            radarChart.animateY(500)
            radarChart.animateX(500)
        }
        radarChart.invalidate()
    }
}
