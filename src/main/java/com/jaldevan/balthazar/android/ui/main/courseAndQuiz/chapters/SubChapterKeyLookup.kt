/*
 * Turns a key function that takes an index and an item into one that takes only the index, by
 * looking up the item first.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

internal class SubChapterKeyLookup(
    val key: (Int, CategoryContentDisplayItem.SubChapterItem) -> Any,
    val items: List<CategoryContentDisplayItem.SubChapterItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
