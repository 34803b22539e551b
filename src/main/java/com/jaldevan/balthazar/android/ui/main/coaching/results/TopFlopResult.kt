package com.jaldevan.balthazar.android.ui.main.coaching.results

import com.jaldevan.balthazar.android.content.model.Category

/**
 * One card of the top / flop pair: the chapter's title (its parent's title for a sub-chapter), the
 * chapter, the discipline it belongs to, and its score over 100.
 */
data class TopFlopResult(
    val title: String?,
    val category: Category?,
    val disciplineCategory: Category?,
    val scoreOver100: Float
)
