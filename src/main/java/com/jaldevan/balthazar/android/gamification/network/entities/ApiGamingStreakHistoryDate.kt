package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

/**
 * One day of the streak history: its ISO date and the bonus won that day, if any.
 */
@JsonClass(generateAdapter = true)
data class ApiGamingStreakHistoryDate(
    val date: String? = null,
    val bonus: String? = null
)
