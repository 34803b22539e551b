/*
 * Immutable search settings; the generated adapter needs all three keys with non-null values.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchContentConfig(
        val searchKey: String,
        val hitsPerPage: Int,
        val facets: List<AlgoliaFacet>
)
