// Stand-in for the Algolia search client (com.algolia.search), which no registry serves here: an index name.
package com.algolia.search.model

/** The name of an index. */
data class IndexName(val raw: String) {
    override fun toString() = raw
}
