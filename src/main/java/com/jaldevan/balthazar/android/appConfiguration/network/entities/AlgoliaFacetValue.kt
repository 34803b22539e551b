/*
 * Nullable display and lock settings for one facet value, read from JSON by a generated adapter.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlgoliaFacetValue(
    val title: String?,
    val mediaIcon: String?,
    val displayColorCode: String?,
    val lockAttributes: List<String>?
)
