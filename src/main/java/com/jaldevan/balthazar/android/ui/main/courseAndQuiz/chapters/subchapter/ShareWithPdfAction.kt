/*
 * No-argument callback that holds one display item and, when invoked, passes it to the view
 * model's share-with-PDF handler.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter

import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterV2ViewModel

internal class ShareWithPdfAction(
    private val viewModel: ChapterV2ViewModel,
    private val item: CategoryContentDisplayItem,
) : () -> Unit {

    override fun invoke() {
        viewModel.onShareItemWithPDFButtonClicked(
            item
        )
    }
}
