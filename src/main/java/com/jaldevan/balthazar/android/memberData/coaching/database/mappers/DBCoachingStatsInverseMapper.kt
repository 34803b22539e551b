/*
 * Turns a CoachingDayStats into a new DBCoachingStats row. The day becomes an ISO-8601 string, the
 * model's field names map to the column names, and objectId and isSynced keep their defaults.
 */
package com.jaldevan.balthazar.android.memberData.coaching.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.coaching.database.entities.DBCoachingStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats

/**
 * Maps a [CoachingDayStats] to a new [DBCoachingStats] row (objectId 0, not synced); the caller
 * sets member and isSynced.
 */
class DBCoachingStatsInverseMapper : Mapper<CoachingDayStats, DBCoachingStats> {

    override fun map(model: CoachingDayStats?): DBCoachingStats? {
        return model?.let {
            DBCoachingStats().apply {
                // The Date is stored as text through ISO8601DateFormatter; DBCoachingStatsMapper
                // parses it back.
                historyDate = ISO8601DateFormatter.formatDate(it.day)
                minutes = it.studyTime
                minutesPerWeek = it.minutesPerWeek
                objectiveValue = it.objective
                streak = it.userStreak
                globalScore = it.userPercentReady
                // A null appId is stored as an empty string, the same key that
                // CoachingStatsService uses through orEmpty() for time spent outside any book.
                appId = it.appId ?: ""
                totalInMinutes = it.totalStudyTime
                averageGrade = it.averageGrade
                isTotal = it.isTotal
                member = it.memberId
                totalInMinutesThisWeek = it.totalThisWeekInMinutes
            }
        }
    }
}
