/*
 * Carries one planned evaluation's row data: assessment id, discipline, chapters, date, quiz
 * progress and display type.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning

import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import java.util.Date

/**
 * The id, discipline and date may be null, and the detail click forwards the id unchanged.
 */
data class PlanningEvalUIState(
    val assessmentId : String?,
    val discipline: CategoryWithIcon?,
    val chapters: List<String>,
    val assessmentDate: Date?,
    val currentProgressionQuizz: Float,
    val displayType: CategoryDisplayType
)
