/*
 * A no-op callback that accepts a radar chart view group and changes nothing.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.results

internal object SectionResultsChartsEmptyHandler : Function1<DisciplinesResultsRadarChartsViewGroup, Unit> {
    override fun invoke(it: DisciplinesResultsRadarChartsViewGroup) {}
}
