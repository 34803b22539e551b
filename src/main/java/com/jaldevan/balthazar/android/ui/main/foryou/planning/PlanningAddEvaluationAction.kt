package com.jaldevan.balthazar.android.ui.main.foryou.planning

import androidx.compose.runtime.MutableState

private class PlanningAddEvaluationAction(
    private val viewModel: PlanningListViewModel,
    private val assessmentsItems: List<PlanningEvalUIState>,
    private val showAccountDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The current evaluation count decides blocking; when blocked, the account dialog opens
        // instead of adding.
        if (viewModel.iAddEvaluationBlocked(assessmentsItems.size))
            showAccountDialog.value = true
        else
            viewModel.onAddEvaluationButtonClicked()
    }
}

/**
 * Click on the add button of the planning list: adds an evaluation, or opens the account dialog
 * when adding is blocked.
 */
internal fun addEvaluationClick(
    viewModel: PlanningListViewModel,
    planningList: List<PlanningEvalUIState>,
    mDisplayUnsubscriptionDialog: MutableState<Boolean>
) = PlanningAddEvaluationAction(viewModel, planningList, mDisplayUnsubscriptionDialog).invoke()
