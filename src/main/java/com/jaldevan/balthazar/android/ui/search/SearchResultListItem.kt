/*
 * Renders the search result at the given index with SearchItemView, binding the click callback to
 * that result.
 */
package com.jaldevan.balthazar.android.ui.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.jaldevan.balthazar.android.search.model.SearchResultItem

@Composable
internal fun LazyItemScope.SearchResultListItem(
    index: Int,
    items: List<SearchResultItem>,
    onItemClick: (SearchResultItem) -> Unit
) {
    // An index outside items throws IndexOutOfBoundsException before anything is drawn.
    val curItem = items[index]
    SearchItemView(
        searchResult = curItem,
        onItemClick = SearchResultClickAction(onItemClick, curItem)
    )
}
