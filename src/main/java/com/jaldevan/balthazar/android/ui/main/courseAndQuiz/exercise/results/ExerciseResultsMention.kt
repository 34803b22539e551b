/*
 * Mention values that the results screen turns into a displayed text, one string each.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

enum class ExerciseResultsMention {
    REPEAT_A_YEAR,
    RETAKE,
    GOOD_ENOUGH,
    WELL,
    VERY_WELL,
    PERFECT;
}
