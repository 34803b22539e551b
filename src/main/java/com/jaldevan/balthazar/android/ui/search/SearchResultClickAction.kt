/*
 * Binds one search result to a click callback, passing that result along whenever the no-argument
 * action runs.
 */
package com.jaldevan.balthazar.android.ui.search

import com.jaldevan.balthazar.android.search.model.SearchResultItem

internal class SearchResultClickAction(
    private val onItemClick: (SearchResultItem) -> Unit,
    private val searchResult: SearchResultItem) : () -> Unit {
    override fun invoke() {
        onItemClick.invoke(searchResult)
    }
}
