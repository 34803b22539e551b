package com.jaldevan.balthazar.android.content.network.entities.dimensionTest

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A result sphere of a dimension test, scored from its terms.
 */
@JsonClass(generateAdapter = true)
class ApiTestsSphere {
    @Json(name = "name")
    var name: String? = null
    @Json(name = "scoreTerms")
    var scoreTerms: List<ApiScoreTerm> = emptyList()
}
