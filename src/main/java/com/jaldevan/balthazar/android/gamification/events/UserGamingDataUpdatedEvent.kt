package com.jaldevan.balthazar.android.gamification.events

/**
 * Posted (sticky) on the EventBus when the member's gaming level, streak or XP changes. The
 * previous values are null when they were not known; the flags are null when the change did not
 * come from the response headers.
 */
data class UserGamingDataUpdatedEvent(
    val newStreak: Int,
    val newXp: Int,
    val newLevel: Int,
    val previousStreak: Int?,
    val previousXp: Int?,
    val previousLevel: Int?,
    val xpBonusEarned: Boolean?,
    val newBadgeEarned: Boolean?,
    val lowPriorityNewBadgeEarned: Boolean?
) {
    val streak: Int get() = newStreak
    val level: Int get() = newLevel
}
