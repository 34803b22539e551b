package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

/**
 * level and xp stay 0 when the response omits them.
 */
@JsonClass(generateAdapter = true)
class ApiGamingLevelDetails {
    var level: Int = 0
    var xp: Int = 0
    var freeBonuses: List<ApiGamingLevelBonus>? = null
    var premiumBonuses: List<ApiGamingLevelBonus>? = null
    var memberCount: Long? = null
}
