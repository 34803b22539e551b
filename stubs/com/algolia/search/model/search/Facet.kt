// Stand-in for the Algolia search client (com.algolia.search), which no registry serves here: one facet value and its count.
package com.algolia.search.model.search

/** A value of a facet attribute and how many hits carry it. */
data class Facet(val value: String, val count: Int)
