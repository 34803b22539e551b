package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import com.jaldevan.balthazar.android.content.model.CategoryWithIcon

/**
 * List item used to display an interdiscipline.
 */
data class InterdisciplineListItem(
    val category: CategoryWithIcon
) : IListItem
