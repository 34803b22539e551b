/*
 * Callable (Int) -> Unit object that hands each page index to viewModel.onPageChanged.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

internal class ExercisePageChangedAction(
    private val viewModel: ExerciseViewModel
) : (Int) -> Unit {
    override fun invoke(position: Int) = viewModel.onPageChanged(position)
}
