/*
 * Click callback that shows the send-to-parents sheet by setting the shared flag, reports the
 * opening as manual (false) to the view model, then pauses the auto-start countdown.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

import androidx.compose.runtime.MutableState

internal class ActionButtonsParentsAction(
    private val showToParentsBottomSheet: MutableState<Boolean>,
    private val viewModel: ExerciseResultsViewModel
) : () -> Unit {

    override fun invoke() {
        showToParentsBottomSheet.value = true
        viewModel.onSendParentEmailOpened(false)
        viewModel.pauseAutoStartNextExercise()
    }

}
