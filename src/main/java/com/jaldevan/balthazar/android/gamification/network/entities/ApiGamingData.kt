/*
 * Holds level, xp, streak and bestStreak as required ints, plus optional lists of streak history,
 * bonus details and level details, mapped by Moshi.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiGamingData (
    var level: Int,
    var xp: Int,
    var streak: Int,
    var bestStreak: Int,
    var streakHistory: List<ApiGamingStreakHistoryDate>?,
    var bonusDetails: List<ApiGamingBonusDetails>?,
    var levelDetails: List<ApiGamingLevelDetails>?
)
