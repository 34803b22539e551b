/*
 * Click callback that just calls the screen-finished function it wraps.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

internal class ExerciseResultsFinishedAction(private val onScreenFinished: () -> Unit) : () -> Unit {

    override fun invoke() {
        onScreenFinished()
    }

}
