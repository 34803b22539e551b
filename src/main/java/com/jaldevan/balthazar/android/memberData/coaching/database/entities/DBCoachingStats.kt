/*
 * One ObjectBox row of a member's coaching stats for one day, or a total row, for one appId.
 */
package com.jaldevan.balthazar.android.memberData.coaching.database.entities

class DBCoachingStats {
    @JvmField
    var objectId: Long = 0
    var member: String? = null
    /**
     * Left false by the mappers in this package.
     */
    var isSynced: Boolean = false
    var historyDate: String? = null
    var minutes: Long = 0
    var streak: Int = 0
    var globalScore: Float = 0f
    var objectiveValue: String? = null
    var minutesPerWeek: Int = 0
    var appId: String? = null
    var totalInMinutes: Long = 0
    var averageGrade: Float = 0f
    var totalInMinutesThisWeek: Long = 0
    /**
     * Tells total rows from plain day rows; CoachingStatsService leaves total rows out of its day
     * sums.
     */
    var isTotal: Boolean = false
}
