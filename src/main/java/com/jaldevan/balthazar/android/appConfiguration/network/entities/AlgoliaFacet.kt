/*
 * Nullable fields of one search facet, read from JSON by a generated Moshi adapter.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlgoliaFacet(
    val attribute: String?,
    val title: String?,
    val forceOrder: Boolean?,
    val maxShownFacets: Int?,
    val values: List<AlgoliaFacetValue>?
)
