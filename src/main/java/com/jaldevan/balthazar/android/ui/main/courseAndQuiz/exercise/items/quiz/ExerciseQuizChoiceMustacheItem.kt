package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz

/**
 * Template data for one choice. Content may be null; a covered choice is shown as the right one
 * once the answer can be displayed.
 */
data class ExerciseQuizChoiceMustacheItem(
    val choiceIndex: Int,
    val contentHTML: String?,
    val choiceIsCovered: Boolean,
)
