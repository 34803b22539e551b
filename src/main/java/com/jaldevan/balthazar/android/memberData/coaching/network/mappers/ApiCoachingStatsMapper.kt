/*
 * Turns a server ApiCoachingStats into a CoachingDayStats. It parses the ISO-8601 day and gives a
 * default value to every nullable number and to the objective.
 */
package com.jaldevan.balthazar.android.memberData.coaching.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.memberData.coaching.network.entities.ApiCoachingStats

/**
 * Maps an [ApiCoachingStats] to a [CoachingDayStats]; missing numbers become 0.
 */
class ApiCoachingStatsMapper : Mapper<ApiCoachingStats, CoachingDayStats> {

    override fun map(model: ApiCoachingStats?): CoachingDayStats? {
        return model?.let {
            CoachingDayStats().apply {
                // The day text is parsed with the same ISO-8601 helper that the database mapper
                // uses.
                day = ISO8601DateFormatter.parseISOString(it.historyDate)
                studyTime = it.minutes
                minutesPerWeek = it.minutesPerWeek
                // A null objective becomes an empty string.
                objective = it.objectiveValue ?: ""
                // Missing streak, globalScore, averageGrade and totalInMinutesThisWeek become 0,
                // so the model's fields are never null.
                userStreak = it.streak ?: 0
                userPercentReady = it.globalScore ?: 0f
                appId = it.appId
                totalStudyTime = it.totalInMinutes
                averageGrade = it.averageGrade ?: 0f
                isTotal = it.isTotal
                memberId = it.member
                totalThisWeekInMinutes = it.totalInMinutesThisWeek ?: 0
            }
        }
    }
}
