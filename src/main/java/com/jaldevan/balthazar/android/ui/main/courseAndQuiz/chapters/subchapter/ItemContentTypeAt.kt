/*
 * Turns a per-item content-type function into an index lookup over the list; out-of-range indexes
 * throw.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter

private class ItemContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
