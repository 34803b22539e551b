/*
 * Click callback that starts sharing through the view model, then pauses the auto-start countdown.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

internal class ActionButtonsShareAction(private val viewModel: ExerciseResultsViewModel) :
    () -> Unit {

    override fun invoke() {
        viewModel.onShareButtonClicked()
        viewModel.pauseAutoStartNextExercise()
    }

}
