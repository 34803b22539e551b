// Stand-in for the Algolia search client (com.algolia.search), which no registry serves here: a search answer.
package com.algolia.search.model.response

import com.algolia.search.model.Attribute
import com.algolia.search.model.search.Facet
import kotlinx.serialization.json.JsonObject

/** The hits (each its record as JSON) and, per facet attribute asked for, the values found with their counts. */
data class ResponseSearch(
    val hits: List<Hit>,
    val facets: Map<Attribute, List<Facet>>,
    val nbHits: Int? = null
) {
    data class Hit(val json: JsonObject)
}
