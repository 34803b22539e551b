/*
 * Renders a chapter's sub-chapters as a scrolling list of cards, optionally preceded by a banner.
 * Each child in the UI state becomes one card: a sub-chapter header, a divider, then one row per
 * content item. Every row's click is forwarded to the view model's onItemClicked with that item.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentLazyColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CardSubChapter
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CustomerBannerItemView
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterV2ViewModel

@Composable
fun SubChapterWithSubChaptersScreen(
    viewModel: ChapterV2ViewModel,
    data: ChapterV2ViewModel.UIState.SubChapterWithSubchaptersUiState,
    icon: CategoryWithIcon?
) {
    ScreenContentLazyColumn {
        // The banner is added only when an icon is supplied; with a null icon the list starts
        // directly with the first card.
        if (icon != null) {
            item {
                CustomerBannerItemView(icon, viewModel)
            }
        }
        // The key joins the category id with the position, so children that share an id still get
        // distinct lazy-list keys, e.g. two children with id 7 at positions 0 and 3 become "7-0"
        // and "7-3".
        itemsIndexed(data.children, key = { index, item -> "${item.subChapter.subChapterCategory.id}-$index" }) { index, state ->
            CardView(
                modifier = Modifier
                    .padding(vertical = paddingMedium),
                elevation = 0.dp
            ) {
                // Sub-chapter header
                CardSubChapter(
                    data = state.subChapter,
                    showCardBorder = false,
                ) {}

                HorizontalDivider(
                    Modifier.fillMaxWidth(),
                    color = AppTheme.cardBorderColor,
                    thickness = cardBorderWidth
                )
                // Rows are emitted inline with forEach rather than as lazy items, so all rows of
                // one card are composed together.
                state.items.forEach { item ->
                    when (item) {
                        is CategoryContentDisplayItem.ExerciseItem -> {
                            // Exercise items get a dedicated row.
                            SubChapterContentExerciseRow(item, onClicked = { viewModel.onItemClicked(item) })
                        }
                        else -> {
                            // Every other item type falls back to a simple title row that shows
                            // its title and lock status.
                            SubChapterContentSimpleTitleRow(item.title, false, lockStatus = item.contentLockStatus) { viewModel.onItemClicked(item) }
                        }
                    }
                }
            }
        }
    }
}
