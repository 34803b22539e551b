/*
 * Click callback for the retry button. A single-question exercise retries straight through the
 * view model, while any other exercise first raises the shared flag that shows the retry sheet.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

import androidx.compose.runtime.MutableState

internal class ActionButtonsRetryAction(
    private val forSingleQuestion: Boolean,
    private val viewModel: ExerciseResultsViewModel,
    private val showRetryBottomSheet: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        if (forSingleQuestion) {
            // Both branches pause the countdown, so the next exercise cannot start while a retry
            // is under way.
            viewModel.pauseAutoStartNextExercise()
            viewModel.onRetryButtonClickedForSingleQuestion()
        } else {
            showRetryBottomSheet.value = true
            viewModel.pauseAutoStartNextExercise()
            viewModel.onRetryButtonClicked()
        }
    }

}
