/*
 * Two states recording whether an exercise item has been answered.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items

enum class ExerciseItemProgressionState {
    ANSWERED,
    UNANSWERED
}
