/*
 * Immutable UI state for the quiz screen, holding only the optional quiz wording.
 */
package com.jaldevan.balthazar.android.ui.main.practice.quiz

data class QuizDynamicExerciceLinkUIState(
    val quizWording: String?,
)
