/*
 * Holds one search result: its title, content entries, parent entries, an optional synchronized
 * parent and an optional facet value.
 */
package com.jaldevan.balthazar.android.search.model

import com.jaldevan.balthazar.android.appConfiguration.network.entities.AlgoliaFacetValue

data class SearchResultItem(

        var title: String,
        var contents: MutableList<SearchResultContent>,
        var parents: MutableList<SearchResultParent>,
        var synchronizedParent: SearchResultParent?,
        var algoliaFacetValue: AlgoliaFacetValue?
)
