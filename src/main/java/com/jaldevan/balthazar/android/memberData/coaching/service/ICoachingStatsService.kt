package com.jaldevan.balthazar.android.memberData.coaching.service

import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingGlobalStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import org.joda.time.DateTime

/**
 * Study time tracking and the coaching stats built on it (per day, per library book), the weekly
 * objective, and the grades shown on the coaching screens. A null library book id means every
 * library book.
 */
interface ICoachingStatsService {

    val currentUserObjective: CoachingObjective?

    // Tracking of the study time
    fun startTracking()
    fun startTrackingForLibraryBook(libraryBookId: String?)
    fun stopTracking(saveOngoingStats: Boolean)
    fun onAppForeground()
    fun onAppBackground()
    fun onContentPageInteractedWith()
    fun onContentPageLeft()

    // Storage and synchronization
    fun saveOngoingDayStats(sendToServer: Boolean, forceSave: Boolean, isTotal: Boolean)
    fun saveGlobalStats(): CoachingGlobalStats
    fun saveAndSendCoachingDayStats(coachingGlobalStats: CoachingGlobalStats, onDone: () -> Unit)
    fun postCoachingStats(statsList: List<CoachingDayStats>, onError: () -> Unit, onSuccess: () -> Unit)
    fun clear()

    // Reading
    fun getGlobalStatsAcrossLibraryBooks(libraryBookId: String?): CoachingGlobalStats
    fun getAllDayStatsAcrossLibraryBooks(libraryBookId: String?): List<CoachingDayStats>
    fun getTotalStudyTimeMillis(libraryBookId: String?): Long
    fun getTotalStudyTimeMillisForMainContent(): Long
    fun getTotalStudyTimeByLibraryBook(): Map<String, Long>
    fun getGlobalPercentReady(libraryBookId: String?, forceRefresh: Boolean): Float
    fun getAverageGradeByDiscipline(libraryBookId: String?, forceRefresh: Boolean): Map<String, CategoryMemberProgression>
    fun getAvailableCoachingObjectives(): List<CoachingObjective>

    // Grouping of the day stats by period, keyed by the period's first day
    fun groupByDay(stats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>>
    fun groupByWeek(stats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>>
    fun groupByMonth(stats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>>
}
