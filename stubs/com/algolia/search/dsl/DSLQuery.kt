// Stand-in for the Algolia search client (com.algolia.search), which no registry serves here: the query-building DSL.
package com.algolia.search.dsl

import com.algolia.search.model.Attribute
import com.algolia.search.model.search.Query

/** A [Query] for [query], with the parameters set in [block]. */
fun query(query: String? = null, block: Query.() -> Unit = {}): Query = Query(query = query).apply(block)

/** Sets the facets asked for: a unary plus on a name adds one. */
fun Query.facets(block: DSLAttributes.() -> Unit) {
    facets = DSLAttributes().apply(block).attributes.toSet()
}

/** Sets the filters: every group must match (AND), a value of a group suffices (OR). */
fun Query.filters(block: DSLFilters.() -> Unit) {
    val groups = DSLFilters().apply(block).groups
    filters = if (groups.isEmpty()) null else groups.joinToString(" AND ")
}

class DSLAttributes internal constructor() {
    internal val attributes = mutableListOf<Attribute>()

    operator fun String.unaryPlus() {
        attributes += Attribute(this)
    }

    operator fun Attribute.unaryPlus() {
        attributes += this
    }
}

class DSLFilters internal constructor() {
    internal val groups = mutableListOf<String>()

    /** A group that matches when any of its facet values matches. */
    fun orFacet(block: DSLFacetGroup.() -> Unit) {
        val filters = DSLFacetGroup().apply(block).filters
        if (filters.isNotEmpty()) groups += filters.joinToString(" OR ", "(", ")")
    }

    /** A group that matches when all of its facet values match. */
    fun and(block: DSLFacetGroup.() -> Unit) {
        val filters = DSLFacetGroup().apply(block).filters
        if (filters.isNotEmpty()) groups += filters.joinToString(" AND ", "(", ")")
    }
}

class DSLFacetGroup internal constructor() {
    internal val filters = mutableListOf<String>()

    fun facet(attribute: String, value: String) {
        filters += "${quote(attribute)}:${quote(value)}"
    }

    fun facet(attribute: Attribute, value: String) = facet(attribute.raw, value)

    private fun quote(s: String) = "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
}
