/*
 * Holds one quiz item: its answer choices, flags for shuffling and multiple answers, and optional
 * hint, explanation and instruction content.
 */
package com.jaldevan.balthazar.android.content.model

import com.jaldevan.balthazar.android.content.network.entities.ApiQuestionIRT

/**
 * Only hintHtml and irt are var, so they can be set after construction; irt starts null.
 */
data class ExerciseItemQuiz(
    override val id: String,
    override val itemType: ExerciseItemType = ExerciseItemType.QUIZ,
    override val maxPoints: Int,
    override val statementId: String?,
    val contentHTML: String?,
    val mixChoices: Boolean,
    val allowMultipleAnswers: Boolean,
    val choices: List<ExerciceItemChoice>,
    var hintHtml: String?,
    val explanation: ExerciseItemHTML?,
    val instruction: ExerciseItemHTML?,
    var irt: ApiQuestionIRT? = null,
) : ExerciseItem()
