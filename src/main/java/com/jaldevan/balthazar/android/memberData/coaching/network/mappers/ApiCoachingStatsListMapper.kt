package com.jaldevan.balthazar.android.memberData.coaching.network.mappers

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.memberData.coaching.network.entities.ApiCoachingStats

/**
 * Maps the server's list of coaching stats; items that fail to map are dropped.
 */
class ApiCoachingStatsListMapper : Mapper<List<ApiCoachingStats>, List<CoachingDayStats>> {

    override fun map(model: List<ApiCoachingStats>?): List<CoachingDayStats> {
        return ListMapper(ApiCoachingStatsMapper()).map(model).filterNotNull()
    }
}
