/*
 * Returns fixed sample coaching data while measuring, storing and sending nothing. Most reads
 * derive from sampleDayStats, a 30-day list ending today that is rebuilt on each access with
 * minutes taken in turn from a seven-value pattern, and from sampleObjectives, built from
 * CoachingStatsGoal; the percent ready and the discipline grades are constants. Tracking and
 * saving calls are empty, and the callbacks of the save and post methods run at once on the
 * caller's thread. Grouping reuses CoachingStatsService.groupByPeriod, and getInstance hands out
 * one shared instance.
 */
package com.jaldevan.balthazar.android.memberData.coaching.service

import android.content.Context
import com.jaldevan.balthazar.android.core.utils.format.CalendarUtils
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingGlobalStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingStatsGoal
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import org.joda.time.DateTime
import java.util.Calendar
import java.util.Date

/**
 * Stand-in used when the coaching stats are off for the app, or in screenshot mode: it measures
 * nothing, stores nothing, never calls the network, and shows the same sample month of study time
 * (generated from a fixed pattern) with the objectives of [CoachingStatsGoal].
 */
class MockCoachingStatsService private constructor(
    private val appContext: Context,
    private val userSessionManager: UserSessionManager
) : ICoachingStatsService {

    /**
     * One objective per CoachingStatsGoal except UNKNOWN, in declaration order; the fourth
     * argument is daysPerWeek * minutesPerDay, so a goal of 5 days at 20 minutes gives 100.
     */
    private val sampleObjectives: List<CoachingObjective> = CoachingStatsGoal.values()
        .filter { it != CoachingStatsGoal.UNKNOWN }
        .map { CoachingObjective(it.apiValue, it.apiValue, it.name, it.daysPerWeek * it.minutesPerDay) }

    /**
     * The last sample objective; null only when every goal is UNKNOWN and the list is empty.
     */
    override val currentUserObjective: CoachingObjective?
        get() = sampleObjectives.lastOrNull()

    /**
     * Being a getter, each read builds new entries dated from the current day, so changes made to
     * returned entries are not kept.
     */
    private val sampleDayStats: List<CoachingDayStats>
        get() {
            val calendar = Calendar.getInstance()
            calendar.time = CalendarUtils.resetToMidnight(Date())
            // Steps back SAMPLE_DAYS - 1 days from today's midnight so the last of the 30 entries
            // falls on today: on the 30th of a month the first entry is the 1st.
            calendar.add(Calendar.DAY_OF_MONTH, -(SAMPLE_DAYS - 1))
            // Each entry reads calendar.time before the also block moves the calendar one day on,
            // so consecutive indexes get consecutive days.
            return (0 until SAMPLE_DAYS).map { index ->
                CoachingDayStats().apply {
                    day = calendar.time
                    // Index 9 takes 9 % 7 = 2, i.e. 25 minutes; over 30 days the pattern runs four
                    // full times at 94 minutes each, plus 12 and 0, giving 388 minutes in all.
                    studyTime = SAMPLE_MINUTES_PATTERN[index % SAMPLE_MINUTES_PATTERN.size]
                    minutesPerWeek = currentUserObjective?.minutesPerWeek ?: 0
                    objective = currentUserObjective?.value.orEmpty()
                }.also { calendar.add(Calendar.DAY_OF_MONTH, 1) }
            }
        }

    override fun startTracking() {}
    override fun startTrackingForLibraryBook(libraryBookId: String?) {}
    override fun stopTracking(saveOngoingStats: Boolean) {}
    override fun onAppForeground() {}
    override fun onAppBackground() {}
    override fun onContentPageInteractedWith() {}
    override fun onContentPageLeft() {}
    override fun saveOngoingDayStats(sendToServer: Boolean, forceSave: Boolean, isTotal: Boolean) {}
    override fun clear() {}

    override fun saveGlobalStats(): CoachingGlobalStats = getGlobalStatsAcrossLibraryBooks(null)

    override fun saveAndSendCoachingDayStats(coachingGlobalStats: CoachingGlobalStats, onDone: () -> Unit) = onDone()

    /**
     * Nothing is sent; the stats count as sent.
     */
    override fun postCoachingStats(statsList: List<CoachingDayStats>, onError: () -> Unit, onSuccess: () -> Unit) = onSuccess()

    /**
     * libraryBookId is ignored; only the last entry, index 29, is dated today, and its pattern
     * value (29 % 7 = 1) is 0, so today's total comes out as 0.
     */
    override fun getGlobalStatsAcrossLibraryBooks(libraryBookId: String?): CoachingGlobalStats {
        val stats = sampleDayStats
        val today = Date()
        return CoachingGlobalStats(
            totalInMinutes = stats.sumOf { it.studyTime },
            totalForThisWeekInMinutes = stats.filter { CalendarUtils.areInSameWeek(it.day, today) }.sumOf { it.studyTime },
            goalWeekInMinutes = currentUserObjective?.minutesPerWeek ?: 0,
            totalForTodayInMinutes = stats.filter { CalendarUtils.isToday(it.day) }.sumOf { it.studyTime }
        )
    }

    override fun getAllDayStatsAcrossLibraryBooks(libraryBookId: String?): List<CoachingDayStats> = sampleDayStats

    /**
     * The 388 sample minutes times 60,000 give 23,280,000 milliseconds.
     */
    override fun getTotalStudyTimeMillis(libraryBookId: String?): Long = sampleDayStats.sumOf { it.studyTime } * MILLIS_PER_MINUTE

    override fun getTotalStudyTimeMillisForMainContent(): Long = getTotalStudyTimeMillis(null)

    override fun getTotalStudyTimeByLibraryBook(): Map<String, Long> = mapOf("" to sampleDayStats.sumOf { it.studyTime })

    override fun getGlobalPercentReady(libraryBookId: String?, forceRefresh: Boolean): Float = SAMPLE_PERCENT_READY

    override fun getAverageGradeByDiscipline(libraryBookId: String?, forceRefresh: Boolean): Map<String, CategoryMemberProgression> = emptyMap()

    override fun getAvailableCoachingObjectives(): List<CoachingObjective> = sampleObjectives

    override fun groupByDay(stats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>> =
        CoachingStatsService.groupByPeriod(stats, EnumStatPeriodicity.DAY)

    override fun groupByWeek(stats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>> =
        CoachingStatsService.groupByPeriod(stats, EnumStatPeriodicity.WEEK)

    override fun groupByMonth(stats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>> =
        CoachingStatsService.groupByPeriod(stats, EnumStatPeriodicity.MONTH)

    companion object {
        private const val SAMPLE_DAYS = 30
        private const val SAMPLE_PERCENT_READY = 72f
        private const val MILLIS_PER_MINUTE = 60_000L
        private val SAMPLE_MINUTES_PATTERN = listOf(12L, 0L, 25L, 18L, 0L, 30L, 9L)

        @Volatile
        private var instance: MockCoachingStatsService? = null

        @JvmStatic
        fun getInstance(appContext: Context, userSessionManager: UserSessionManager): MockCoachingStatsService {
            // Double-checked locking on the volatile field: the second check inside synchronized
            // keeps two racing threads from building two instances, and later calls return the
            // first instance and ignore their arguments.
            return instance ?: synchronized(this) {
                instance ?: MockCoachingStatsService(appContext.applicationContext, userSessionManager).also { instance = it }
            }
        }
    }
}
