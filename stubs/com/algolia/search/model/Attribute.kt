// Stand-in for the Algolia search client (com.algolia.search), which no registry serves here: a record attribute's name.
package com.algolia.search.model

/** The name of an attribute of the records (a facet's name, for one). */
data class Attribute(val raw: String) {
    override fun toString() = raw
}
