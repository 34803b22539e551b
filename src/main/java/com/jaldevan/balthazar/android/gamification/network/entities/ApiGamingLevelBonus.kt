package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

/**
 * A bonus granted by a gaming level; winDate stays null until the member has won it.
 */
@JsonClass(generateAdapter = true)
class ApiGamingLevelBonus {
    var id: String? = null
    var winDate: String? = null
}
