package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

/**
 * Per-page logic of ExerciseViewModel, one delegate per exercise page.
 */
interface IExerciseViewModelDelegate {

    fun onPageChanged(currentPageIndex: Int, currentPageId: String, isSwipingBack: Boolean)

    fun onCleared()
}
