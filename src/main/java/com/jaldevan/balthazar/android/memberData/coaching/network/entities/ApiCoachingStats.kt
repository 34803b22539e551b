package com.jaldevan.balthazar.android.memberData.coaching.network.entities

import com.squareup.moshi.JsonClass

/**
 * Network object of one day of coaching stats (GET /coachingstats, POST /coachingstats and
 * /multi-coachingstats).
 */
@JsonClass(generateAdapter = true)
class ApiCoachingStats {
    var appId: String? = null
    var averageGrade: Float? = null
    var globalScore: Float? = null
    var historyDate: String? = null
    var isTotal: Boolean = false
    var member: String? = null
    var minutes: Long = 0
    var minutesPerWeek: Int = 0
    var objectiveValue: String? = null
    var streak: Int? = null
    var totalInMinutes: Long = 0
    var totalInMinutesThisWeek: Long? = null
}
