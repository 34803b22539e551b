package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz

/**
 * Template data for one choice. Content may be null.
 */
private data class ExerciseQuizChoiceMustacheItem(
    val index: Int,
    val content: String?,
    val isCorrect: Boolean,
)
