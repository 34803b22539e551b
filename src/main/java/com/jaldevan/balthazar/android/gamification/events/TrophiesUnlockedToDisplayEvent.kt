package com.jaldevan.balthazar.android.gamification.events

/**
 * Posted (sticky) on the EventBus when a newly unlocked trophy should be shown to the member.
 */
data class TrophiesUnlockedToDisplayEvent(val trophyId: String)
