/*
 * Adapts the goal sheet listener so that a changed objective makes the given ForYouViewModel
 * reload its data.
 */
package com.jaldevan.balthazar.android.ui.main.foryou

import com.jaldevan.balthazar.android.ui.main.coaching.goal.CoachingGoalSheetFragmentListener

class TopScrollableHeaderListener(private val viewModel: ForYouViewModel) :
    CoachingGoalSheetFragmentListener {

    override fun onObjectiveChanged() {
        viewModel.loadData()
    }
}
