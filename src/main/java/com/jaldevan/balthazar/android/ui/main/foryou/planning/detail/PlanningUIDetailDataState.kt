package com.jaldevan.balthazar.android.ui.main.foryou.planning.detail

import com.jaldevan.balthazar.android.ui.main.foryou.planning.PlanningEvalUIState

/**
 * State of the planned assessment detail: loading, then the chapters with their progression and
 * the assessment itself.
 */
sealed class PlanningUIDetailDataState {

    object Loading : PlanningUIDetailDataState()

    data class PlanningDataLoaded(
        val chapters: List<CategoryWithProgression>,
        val planningEvalState: PlanningEvalUIState
    ) : PlanningUIDetailDataState()
}
