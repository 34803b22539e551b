/*
 * A function that ignores its argument and always returns null.
 */
package com.jaldevan.balthazar.android.ui.search

private object SearchResultNullKey: (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
