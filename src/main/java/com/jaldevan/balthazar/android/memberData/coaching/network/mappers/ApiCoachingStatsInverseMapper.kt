/*
 * Fills an ApiCoachingStats for a post from a CoachingDayStats. It formats the day as ISO-8601 and
 * sets member from the memberId given at construction, not from the stats.
 */
package com.jaldevan.balthazar.android.memberData.coaching.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.memberData.coaching.network.entities.ApiCoachingStats

/**
 * Maps a [CoachingDayStats] to the [ApiCoachingStats] sent to the server. The member is the one
 * given here (the logged member), whatever the stats hold.
 */
class ApiCoachingStatsInverseMapper(private val memberId: String?) : Mapper<CoachingDayStats, ApiCoachingStats> {

    override fun map(model: CoachingDayStats?): ApiCoachingStats? {
        return model?.let {
            ApiCoachingStats().apply {
                // The day is sent as ISO-8601 text, the form that ApiCoachingStatsMapper parses
                // back.
                historyDate = ISO8601DateFormatter.formatDate(it.day)
                minutes = it.studyTime
                minutesPerWeek = it.minutesPerWeek
                objectiveValue = it.objective
                streak = it.userStreak
                globalScore = it.userPercentReady
                // appId is sent as it stands; it is not turned into an empty string here.
                appId = it.appId
                totalInMinutes = it.totalStudyTime
                averageGrade = it.averageGrade
                isTotal = it.isTotal
                // memberId is set on every mapped item, even where the model holds a different
                // member.
                member = memberId
                totalInMinutesThisWeek = it.totalThisWeekInMinutes
            }
        }
    }
}
