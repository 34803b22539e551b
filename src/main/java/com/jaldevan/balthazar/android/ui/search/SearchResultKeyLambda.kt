/*
 * Turns an index into a key by applying the given function to that item.
 */
package com.jaldevan.balthazar.android.ui.search

private class SearchResultKeyLambda(private val key: (Any?) -> Any?,
                                    private val items: List<Any?>): (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
