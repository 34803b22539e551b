/*
 * Contract for storing one member's daily coaching stats. It covers checks for change, adding a
 * stat, reading the stats, reading the ones still waiting to be posted, and wiping the data.
 */
package com.jaldevan.balthazar.android.memberData.coaching.database

import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats

/**
 * Local storage of the member's daily coaching stats, including those not yet synchronized.
 */
interface IDBCoachingStatsManager {

    /**
     * CoachingStatsService calls this before addCoachingStat and stores the stat only when this
     * returns true.
     */
    fun hasCoachingStatsChanged(dayStats: CoachingDayStats?): Boolean

    fun addCoachingStat(dayStats: CoachingDayStats?)

    fun getAllCoachingStats(): List<CoachingDayStats>

    /**
     * CoachingStatsService posts this list; after a post succeeds, it clears each posted item from
     * it.
     */
    val coachingStatsToSynchronizeList: List<CoachingDayStats>

    fun storeCoachingStats(statsList: List<CoachingDayStats>)

    /**
     * Takes the full list and the part still to be posted as two separate arguments.
     */
    fun replaceCoachingStats(statsList: List<CoachingDayStats>, statsListToSynchronize: List<CoachingDayStats>)

    fun deleteStoredData()
}
