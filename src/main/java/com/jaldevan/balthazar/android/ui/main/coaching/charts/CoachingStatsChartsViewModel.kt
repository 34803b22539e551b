/*
 * Loads coaching study stats off the main thread and turns them into chart series for the day,
 * week and month views. loadData launches a coroutine that publishes Loading. In a background
 * block it fetches every day stat, gap-fills and groups the stats separately for each periodicity,
 * and builds one CoachingStatsResult each through toCoachingStatsResults. It then publishes
 * Completed with the three results in day, week, month order. Chart period selection is only
 * forwarded to analytics.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.charts

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.core.utils.format.CalendarUtils
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.memberData.coaching.service.CoachingStatsService
import com.jaldevan.balthazar.android.memberData.coaching.service.EnumStatPeriodicity
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import java.util.Calendar
import java.util.Date

class CoachingStatsChartsViewModel(private val coachingStatsService: ICoachingStatsService,
                                   private val analyticsManager: IAnalyticsManager) : BaseViewModel() {

    private val _coachingDataState = MutableLiveData<DataState<List<CoachingStatsResult>>>()
    val coachingDataState: MutableLiveData<DataState<List<CoachingStatsResult>>>
        get() = _coachingDataState

    fun loadData() {
        viewModelScope.launch {
            loadCoachingStats()
        }
    }

    private suspend fun loadCoachingStats() {
        // Loading is posted before the background work starts, and Completed later replaces it
        // with the three results.
        _coachingDataState.value = DataState.Loading
        val results = inBackground {
            val allStats = coachingStatsService.getAllDayStatsAcrossLibraryBooks(null)

            // We fill gaps
            val dailyStats = CoachingStatsService.getFilledDayStats(allStats, EnumStatPeriodicity.DAY)
            // Each periodicity is filled from the same raw list, so the three filled lists are
            // independent and each feeds its own grouping.
            val weeklyStats = CoachingStatsService.getFilledDayStats(allStats, EnumStatPeriodicity.WEEK)
            val monthlyStats = CoachingStatsService.getFilledDayStats(allStats, EnumStatPeriodicity.MONTH)

            // We group stats by periodicity
            val groupedDailyStats = coachingStatsService.groupByDay(dailyStats)

            val groupedWeeklyStats = coachingStatsService.groupByWeek(weeklyStats)

            val groupedMonthlyStats = coachingStatsService.groupByMonth(monthlyStats)


            // With no stats at all, each periodicity gets an empty result. The first filled day
            // anchors the start of all three ranges.
            val firstDay = dailyStats.firstOrNull() ?: return@inBackground listOf(EnumStatPeriodicity.DAY, EnumStatPeriodicity.WEEK, EnumStatPeriodicity.MONTH).map { CoachingStatsResult().apply { periodicity = it } }

            listOf(
                    toCoachingStatsResults(firstDay, groupedDailyStats, EnumStatPeriodicity.DAY),
                    toCoachingStatsResults(firstDay, groupedWeeklyStats, EnumStatPeriodicity.WEEK),
                    toCoachingStatsResults(firstDay, groupedMonthlyStats, EnumStatPeriodicity.MONTH)
            )
        }
        _coachingDataState.value = DataState.Completed(results)
    }

    /**
     * Builds one series. The x axis runs from a start derived from the first filled day up to the
     * last time of today. Each x date looks up its group by a DateTime key. A period with no group
     * gets 0 study time and no goal entry, so goalValues can be shorter than yValues.
     */
    private fun toCoachingStatsResults(firstDay: CoachingDayStats,
                                       groupedStats: Map<DateTime, List<CoachingDayStats>>,
                                       periodicity: EnumStatPeriodicity): CoachingStatsResult {
        val currentObjective = coachingStatsService.currentUserObjective

        val result = CoachingStatsResult()

        // Week and month ranges start from the date CalendarUtils derives from the first day; for
        // DAY the first day's date is used as is and must be non-null.
        val defaultStartDate = when(periodicity) {
            EnumStatPeriodicity.WEEK -> CalendarUtils.getMondayForWeek(firstDay.day)
            EnumStatPeriodicity.MONTH -> CalendarUtils.getFirstDayOfMonth(firstDay.day)
            else -> firstDay.day!!
        }
        val xValues = CoachingStatsService.getRangeDates(periodicity, defaultStartDate, CalendarUtils.getLasTimeOfDay(Date()))
        val cal = Calendar.getInstance()

        for (value in xValues) {
            cal.time = value

            result.xValues.add(value)
            // A period is found only when the range date and the group key compare equal as
            // DateTime; otherwise it counts as 0.
            val groupDataList = groupedStats[DateTime(value)]
            if (groupDataList != null) {
                // The summed study time is rounded to the nearest whole number before it is
                // stored.
                result.yValues.add(Math.round(CoachingStatsService.sumStudyTime(groupDataList)))
                result.goalValues.add(CoachingStatsService.computeGoalForPeriod(groupDataList, currentObjective?.minutesPerWeek))
            } else {
                result.yValues.add(0)
            }
        }

        // The average includes zero-filled periods, so yValues [30, 0, 60] gives 90 / 3 = 30.0; an
        // empty series gives 0.
        val sum = result.yValues.map { it.toFloat() }.sum()
        result.average = if (result.yValues.isNotEmpty()) 1.0F * sum / result.yValues.size else 0F
        result.periodicity = periodicity
        // Without an objective, the result carries 0 minutes and an empty label.
        result.currentObjectiveMinutesPerWeek = currentObjective?.minutesPerWeek ?: 0
        result.currentObjectiveLabel = currentObjective?.label ?: ""

        return result
    }

    fun onChartPeriodSelected(position: Int) {
        // Only position 1 passes true; every other position passes false.
        AnalyticsUtils.trackCoachingStatsViewPeriod(analyticsManager, position == 1)
    }


}
