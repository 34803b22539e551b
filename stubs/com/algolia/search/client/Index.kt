// Stand-in for the Algolia search client (com.algolia.search), which no registry serves here: an index of the client.
package com.algolia.search.client

import com.algolia.search.model.Attribute
import com.algolia.search.model.IndexName
import com.algolia.search.model.response.ResponseSearch
import com.algolia.search.model.search.Facet
import com.algolia.search.model.search.Query
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.Request
import java.net.URLEncoder

/** One index of [client]'s application. */
class Index internal constructor(private val client: ClientSearch, val indexName: IndexName) {

    /** Searches with [query]: the hits as JSON objects and the facet counts. */
    suspend fun search(query: Query = Query()): ResponseSearch {
        val path = "/1/indexes/" + URLEncoder.encode(indexName.raw, "UTF-8").replace("+", "%20") + "/query"
        val answer = client.call(Request.Builder().url(client.url(path)).post(client.jsonBody(query.toJson())))
        val hits = answer["hits"]?.jsonArray.orEmpty().map { ResponseSearch.Hit(it.jsonObject) }
        val facets = answer["facets"]?.jsonObject.orEmpty().map { (name, values) ->
            Attribute(name) to values.jsonObject.map { (value, count) -> Facet(value, count.jsonPrimitive.intOrNull ?: 0) }
        }.toMap()
        return ResponseSearch(hits, facets, answer["nbHits"]?.jsonPrimitive?.intOrNull)
    }
}
