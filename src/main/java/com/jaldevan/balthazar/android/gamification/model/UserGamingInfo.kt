package com.jaldevan.balthazar.android.gamification.model

/**
 * The logged user's gaming state as stored with the user.
 */
data class UserGamingInfo(
    val xp: Int?,
    val level: Int?,
    val streak: Int?,
    val bestStreak: Int?
)
