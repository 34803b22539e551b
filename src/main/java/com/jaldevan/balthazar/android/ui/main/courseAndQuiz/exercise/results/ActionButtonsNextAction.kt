/*
 * Click callback, usable as a () -> Unit, that forwards to the view model's next-button handler.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

internal class ActionButtonsNextAction(private val viewModel: ExerciseResultsViewModel) :
    () -> Unit {

    override fun invoke() {
        viewModel.onNextButtonClicked()
    }

}
