/*
 * Acts as a function from Context to a radar chart view group that shows one category's
 * progressions, with the fake-scores flag passed through to the chart setup.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.results

import android.content.Context
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression

internal class SectionResultsChartsRadarFactory(
    private val resultsForType: Map<String, CategoryMemberProgression>,
    private val isFakeScores: Boolean
) : Function1<Context, DisciplinesResultsRadarChartsViewGroup> {
    override fun invoke(context: Context): DisciplinesResultsRadarChartsViewGroup {
        // Each call builds a new view group, so repeated calls give separate charts set up the
        // same way.
        val radarChart = DisciplinesResultsRadarChartsViewGroup(context)
        radarChart.setupRadarChart(
            null,
            resultsForType,
            false,
            isFakeScores
        )
        return radarChart
    }
}
