/*
 * Builds a lazy list key from the category id and the position, so category 7 at index 2 gives
 * "7-2".
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

internal object SubChapterKey : (Int, CategoryContentDisplayItem.SubChapterItem) -> Any {
    override fun invoke(index: Int, item: CategoryContentDisplayItem.SubChapterItem) = "${item.subChapterCategory.id}-$index"
}
