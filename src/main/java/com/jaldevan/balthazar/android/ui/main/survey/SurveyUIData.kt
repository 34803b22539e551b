/*
 * Holds one listed survey: its category, first exercise id and completion state.
 */
package com.jaldevan.balthazar.android.ui.main.survey

import com.jaldevan.balthazar.android.content.model.Category

data class SurveyUIData(
    val category: Category,
    val quizId: String?,
    val isFinished: Boolean
)
