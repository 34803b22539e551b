/*
 * Turns a tap on one evaluation into a view-model call carrying that evaluation's assessment id.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning

internal class PlanningDetailClickAction(
    private val viewModel: PlanningListViewModel,
    private val item: PlanningEvalUIState
) : () -> Unit {
    override fun invoke() {
        viewModel.onDetailEvaluationButtonClicked(item.assessmentId)
    }
}
