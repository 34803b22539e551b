/*
 * Binds one display item to the view model, so invoking this no-argument callback passes that item
 * to onItemClicked.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter

import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterV2ViewModel

internal class ItemClickAction(
    private val viewModel: ChapterV2ViewModel,
    private val item: CategoryContentDisplayItem,
) : () -> Unit {
    override fun invoke() {
        viewModel.onItemClicked(item)
    }
}
