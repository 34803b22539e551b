/*
 * Holds template data for one question: the instruction HTML, the explanation, star placeholders,
 * and the correct and incorrect choices to display.
 */
package com.jaldevan.balthazar.android.core.exercise.answers

data class ExerciseItemWithAnswerMustacheItem(
    val content: String?,
    val explanation: String?,
    val stars: List<String>,
    val goodAnswers: List<AnswerMustacheItem>,
    val badAnswers: List<AnswerMustacheItem>
)
