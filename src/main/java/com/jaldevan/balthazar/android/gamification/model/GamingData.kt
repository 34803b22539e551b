/*
 * Bundles a player's level, xp and streak figures with the history, bonus and level lists, each
 * empty by default.
 */
package com.jaldevan.balthazar.android.gamification.model

data class GamingData(
    val level: Int,
    val xp: Int,
    val streak: Int,
    val bestStreak: Int,
    val streakHistory: List<GamingStreakHistoryDate> = listOf(),
    val bonusList: List<GamingBonus> = listOf(),
    val levelsList: List<GamingLevel> = listOf()
)
