package com.jaldevan.balthazar.android.ui.main.foryou.planning.selection

import com.jaldevan.balthazar.android.content.model.Category

/**
 * A chapter offered in the chapters step; checked is changed in place when the user ticks it.
 */
data class PlanningChapterUIState(
    val category: Category,
    var checked: Boolean
)
