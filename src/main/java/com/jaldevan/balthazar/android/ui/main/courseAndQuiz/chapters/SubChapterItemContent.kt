/*
 * Shows the sub-chapter at a given position as a card whose click reports that item's category to
 * the view model.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class SubChapterItemContent(
    private val items: List<CategoryContentDisplayItem.SubChapterItem>,
    private val viewModel: ChapterV2ViewModel,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // `index` must lie within `items`.
        items[index].let { item ->
            CardSubChapter(item, onClick = SubChapterClick(viewModel, item))
        }
    }
}
