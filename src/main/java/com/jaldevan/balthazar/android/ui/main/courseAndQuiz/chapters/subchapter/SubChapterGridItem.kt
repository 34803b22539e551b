/*
 * Renders one sub-chapter content entry as a thumbnail card in a lazy grid cell. The item at the
 * given index is read from the shared list. Its kind decides the thumbnail source, the thumbnail
 * size and whether a share-with-PDF button appears. Card clicks and share clicks both reach the
 * view model through small callback objects bound to the item.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterV2ViewModel

internal class SubChapterGridItem(
    private val items: List<Any>,
    private val viewModel: ChapterV2ViewModel
) {

    @Composable
    fun invoke(scope: LazyGridItemScope, i: Int) {

        // The cast throws if the list holds anything other than a CategoryContentDisplayItem at
        // this index.
        val item = items[i] as CategoryContentDisplayItem
        val displayAsGrid = item is CategoryContentDisplayItem.EssentialItem

        // Only essential, PDF and video items carry thumbnail media; any other kind gets null.
        val thumbnailMedia: MediaWithFile? = when (item) {
            is CategoryContentDisplayItem.EssentialItem -> item.thumbnailMedia
            is CategoryContentDisplayItem.PostPDFItem -> item.thumbnailMedia
            is CategoryContentDisplayItem.PostVideoOnDemand -> item.thumbnailMedia
            else -> null
        }

        val showSmallPlayLogo = item is CategoryContentDisplayItem.PostVideoOnDemand
        // For example, a video item gets 173.dp, while a PDF or essential item gets 194.dp.
        val desiredWidth = if (showSmallPlayLogo) 173.dp else 194.dp

        // Sharing needs an essential or PDF item that is unlocked by subscription or always free;
        // any other lock state passes a null handler.
        val displayShareWithPdf =
            (displayAsGrid || item is CategoryContentDisplayItem.PostPDFItem) &&
                    (ContentLockStatus.UNLOCKED_BY_SUBSCRIPTION == item.contentLockStatus ||
                            ContentLockStatus.UNLOCKED_ALWAYS_FREE == item.contentLockStatus)

        SubChapterContentCardThumbnail(
            title = item.title,
            thumbnailMedia = thumbnailMedia,
            // The card keeps its thumbnail about as tall as the width wanted for its kind.
            thumbnailHeight = desiredWidth,
            lockStatus = item.contentLockStatus,
            onShareButtonClicked = if (displayShareWithPdf) {
                ShareWithPdfAction(viewModel, item)
            } else {
                null
            },
            onClick = ItemClickAction(viewModel, item)
        )

    }
}
