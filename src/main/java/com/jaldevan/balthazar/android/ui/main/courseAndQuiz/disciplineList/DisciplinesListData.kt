package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import com.jaldevan.balthazar.android.content.model.CategoryDisplayType

/**
 * The discipline list of a library book. Consecutive items of the same kind are grouped, so an
 * interdiscipline header and each run of disciplines form their own group.
 */
data class DisciplinesListData(
    val listGroupedConsecutives: List<List<IListItem>>,
    val displayType: CategoryDisplayType?,
    val libraryBookTitleForDisplay: String?
)
