/*
 * Sealed set of states for a planning flow: discipline, chapter, time and notification selection,
 * then a result, plus loading, back-press and step-validation signals.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.selection

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListItem
import com.jaldevan.balthazar.android.ui.main.foryou.planning.PlanningEvalUIState
import org.joda.time.LocalTime

/**
 * Being sealed, a when over these states can be exhaustive without an else branch.
 */
sealed class PlanningUIDataState {
    /**
     * Stateless cases are singletons, compared by identity.
     */
    object Loading : PlanningUIDataState()
    object OnBackPressedFromActivity : PlanningUIDataState()

    data class DisciplineSelectionDataState(
        val disciplines: List<DisciplineListItem>,
        val stepsCount: Int
    ) : PlanningUIDataState()

    /**
     * Chapters are grouped by parent Category, and hasChaptersSelected is stored separately rather
     * than derived from the map.
     */
    data class ChaptersSelectionDataState(
        val mapChaptersByParent: Map<Category, List<PlanningChapterUIState>>,
        val stepsCount: Int,
        val hasChaptersSelected: Boolean
    ) : PlanningUIDataState()

    /**
     * timeSelected may be null.
     */
    data class DateSelectionDataState(
        val timeSelected: LocalTime?,
        val stepsCount: Int
    ) : PlanningUIDataState()

    data class NotificationDataState(val stepsCount: Int) : PlanningUIDataState()

    data class SuccessDataState(
        val planningEvalUIState: PlanningEvalUIState
    ) : PlanningUIDataState()

    data class StepValidated(
        val stepIndex: Int,
    ) : PlanningUIDataState()
}
