package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResult

/**
 * The card of the sub-chapter at index in its group; subChapter is items[index].
 */
@Composable
internal fun LazyItemScope.SubChapterListItem(
    items: List<CategoryContentDisplayItem.SubChapterItem>,
    viewModel: ChapterV2ViewModel,
    index: Int,
    @Suppress("UNUSED_PARAMETER") subChapter: CategoryContentDisplayItem.SubChapterItem
) {
    with(SubChapterItemContent(items, viewModel)) { Content(index) }
}

/**
 * The chapter's adaptive recommendations, as a list item.
 */
@Composable
internal fun LazyItemScope.AdaptiveRecommendations(result: AdaptiveResult, viewModel: ChapterV2ViewModel) {
    with(AdaptiveRecommendationsItem(result, viewModel)) { Content() }
}
