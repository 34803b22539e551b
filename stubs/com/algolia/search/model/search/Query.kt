// Stand-in for the Algolia search client (com.algolia.search), which no registry serves here: the search parameters.
package com.algolia.search.model.search

import com.algolia.search.model.Attribute
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** What to search for; unset parameters are left to the index's settings. */
class Query(
    var query: String? = null,
    var hitsPerPage: Int? = null,
    var facets: Set<Attribute>? = null,
    var filters: String? = null,
    var aroundLatLng: Point? = null,
    var aroundRadius: AroundRadius? = null
) {
    /** The JSON body of a search request. */
    fun toJson(): JsonObject = buildJsonObject {
        query?.let { put("query", it) }
        hitsPerPage?.let { put("hitsPerPage", it) }
        facets?.let { set -> put("facets", buildJsonArray { set.forEach { add(JsonPrimitive(it.raw)) } }) }
        filters?.let { put("filters", it) }
        aroundLatLng?.let { put("aroundLatLng", "${it.latitude},${it.longitude}") }
        aroundRadius?.let { radius ->
            if (radius is AroundRadius.InMeters) put("aroundRadius", radius.radius) else put("aroundRadius", radius.raw)
        }
    }
}
