/*
 * Returns null for every valid index; reading the item only makes an out-of-range index throw.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

internal class SubChapterNullKey(
    val items: List<CategoryContentDisplayItem.SubChapterItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
