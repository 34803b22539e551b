/*
 * Click handler for a sub-chapter card that reports the item's category to the view model when
 * invoked.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

internal class SubChapterClick(private val viewModel: ChapterV2ViewModel, private val subchapter: CategoryContentDisplayItem.SubChapterItem) :
    () -> Unit {
    override fun invoke() {
        viewModel.onCategoryClicked(subchapter.subChapterCategory)
    }
}
