/*
 * One snapshot of screen data; gaming fields are null when the gaming flag is off.
 */
package com.jaldevan.balthazar.android.ui.main.foryou

data class ForYouUIState(
    val totalForThisWeekInMinutes: Long,
    val goalWeekInMinutes: Int,
    val gamingStreak: Int?,
    val gamingLevel: Int?,
    val userFirstName: String?,
    val tabSelected: ForYouTab,
)
