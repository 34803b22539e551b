// Stand-in for the Algolia search client (com.algolia.search), which no registry serves here: the list of indices.
package com.algolia.search.model.response

import com.algolia.search.model.IndexName

/** The application's indices. */
data class ResponseListIndices(val items: List<Item>) {
    data class Item(val indexName: IndexName)
}
