package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz

/**
 * Template data of a multiple-choice question (BalthazarWebViewTemplate.EXERCISE_ITEM_MULTICHOICE).
 * choicesAlreadySelectedAtInit holds positions in choices, as strings. The colour codes are
 * "#RRGGBB" strings.
 */
data class ExerciseQuizMustacheItem(
    val instructionHTML: String?,
    val explanationHTML: String?,
    val allowMultipleAnswers: Boolean,
    val displayChoicesCoveredAndExplanation: Boolean,
    val answerRightTitle: String,
    val answerWrongTitle: String,
    val correctAnswerPrefixSingle: String,
    val correctAnswerPrefixPlural: String,
    val enableCheckBox: Boolean,
    val choices: List<ExerciseQuizChoiceMustacheItem>,
    val choicesAlreadySelectedAtInit: List<String>,
    val brandColorCode: String?,
    val highlightColorCode: String,
    val highlightFideliteColorCode: String,
)
