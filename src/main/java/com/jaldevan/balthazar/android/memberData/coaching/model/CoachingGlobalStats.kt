/*
 * Carries minute totals and the weekly goal for coaching statistics as immutable values.
 */
package com.jaldevan.balthazar.android.memberData.coaching.model

data class CoachingGlobalStats(
        val totalInMinutes: Long,
        val totalForThisWeekInMinutes: Long,
        val goalWeekInMinutes: Int,
        val totalForTodayInMinutes: Long
)
