/*
 * Rebuilds a CoachingDayStats from a stored DBCoachingStats row. It parses the ISO-8601 day text
 * back into a date and renames the columns to the model's fields, the reverse of
 * DBCoachingStatsInverseMapper.
 */
package com.jaldevan.balthazar.android.memberData.coaching.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.coaching.database.entities.DBCoachingStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats

/**
 * Maps a stored [DBCoachingStats] row to a [CoachingDayStats]. objectId and isSynced stay in the
 * database.
 */
class DBCoachingStatsMapper : Mapper<DBCoachingStats, CoachingDayStats> {

    override fun map(model: DBCoachingStats?): CoachingDayStats? {
        return model?.let {
            CoachingDayStats().apply {
                // Parses the text that DBCoachingStatsInverseMapper wrote with formatDate.
                day = ISO8601DateFormatter.parseISOString(it.historyDate)
                studyTime = it.minutes
                minutesPerWeek = it.minutesPerWeek
                // A null objective column becomes an empty string, so the model's objective is
                // never null.
                objective = it.objectiveValue ?: ""
                userStreak = it.streak
                userPercentReady = it.globalScore
                // appId is copied as it stands, so a row stored with an empty appId gives back an
                // empty string, not null.
                appId = it.appId
                totalStudyTime = it.totalInMinutes
                averageGrade = it.averageGrade
                isTotal = it.isTotal
                memberId = it.member
                totalThisWeekInMinutes = it.totalInMinutesThisWeek
            }
        }
    }
}
