/*
 * Bundles search hits with their facet filters, both defaulting to empty lists.
 */
package com.jaldevan.balthazar.android.search.model

data class SearchResult(
    var items: List<SearchResultItem> = emptyList(),
    var facetFilters: List<FacetFilter> = emptyList()
)
