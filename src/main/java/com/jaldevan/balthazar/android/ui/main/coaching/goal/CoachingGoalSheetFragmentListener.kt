package com.jaldevan.balthazar.android.ui.main.coaching.goal

/**
 * Told by [CoachingGoalSheetFragment] when the user has saved another coaching objective.
 */
interface CoachingGoalSheetFragmentListener {
    fun onObjectiveChanged()
}
