/*
 * Turns an index into the content type of the item at that position, using the given function.
 */
package com.jaldevan.balthazar.android.ui.search

private class SearchResultContentTypeLambda(private val contentType: (Any?) -> Any?,
                                            private val items: List<Any?>): (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
