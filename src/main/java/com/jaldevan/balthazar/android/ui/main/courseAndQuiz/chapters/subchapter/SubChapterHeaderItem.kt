/*
 * Renders the header at the top of a sub-chapter grid: a customer banner followed by the
 * sub-chapter title, stacked top-down and start-aligned. The title comes from the sub-chapter UI
 * state. When the sub-chapter asks for a premium indicator, a "[premium]" marker is appended, and
 * the same string is passed to TextI18NWithIcon as the icon delimiter together with the diamond
 * drawable.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithIcon
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterV2ViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CustomerBannerItemView
import com.jaldevan.testsdefrancaisv2.R

internal class SubChapterHeaderItem(
    private val customerBannerData: CategoryWithIcon?,
    private val viewModel: ChapterV2ViewModel,
    private val data: ChapterV2ViewModel.UIState.SubChapterContentUiState
) {

    @Composable
    fun invoke(scope: LazyGridItemScope) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            CustomerBannerItemView(
                icon = customerBannerData,
                viewModel = viewModel
            )

            // A missing category title falls back to an empty string, so the header then shows
            // only the marker or nothing.
            var txt = data.subChapter.subChapterCategory.title ?: ""
            // For example, the title "Grammar" with the indicator set becomes "Grammar
            // [premium]"; the three spaces keep the text apart from the marker.
            val displayedText = if (data.subChapter.displayPremiumIndicator) {
                "$txt   [premium]"
            } else {
                txt
            }

            // The 40.dp top padding places the title well below the banner, with a smaller 5.dp
            // gap under it.
            TextI18NWithIcon(
                text = displayedText,
                iconDelimiter = "[premium]",
                iconId = R.drawable.ic_nomadplus_diamant,
                modifier = Modifier.padding(
                    start = paddingMedium,
                    top = 40.dp,
                    bottom = 5.dp,
                    end = paddingMedium
                ),
                fontSize = 20.sp,
                fontWeight = FontWeight.ExtraBold
            )
        }

    }
}
