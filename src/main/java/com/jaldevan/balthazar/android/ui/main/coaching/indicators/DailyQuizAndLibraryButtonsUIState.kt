package com.jaldevan.balthazar.android.ui.main.coaching.indicators

/**
 * The buttons row under the coaching indicators: the For You button, and the Nomad+ library button
 * built from the library root box's button config (each field null when no config exists).
 */
data class DailyQuizAndLibraryButtonsUIState(
    val displayForYouButton: Boolean,
    val nomadPlusLibraryButtonTitle: String?,
    val nomadPlusLibraryButtonDescription: String?,
    val nomadPlusLibraryButtonIcon: String?
)
