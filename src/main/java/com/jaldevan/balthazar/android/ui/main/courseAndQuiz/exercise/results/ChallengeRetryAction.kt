/*
 * Click callback that forwards to the view model's challenge retry handler.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

internal class ChallengeRetryAction(private val viewModel: ExerciseResultsViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.onRetryChallengeButtonClicked()
    }

}
