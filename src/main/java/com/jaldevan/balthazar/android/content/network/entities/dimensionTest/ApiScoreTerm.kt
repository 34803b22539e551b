package com.jaldevan.balthazar.android.content.network.entities.dimensionTest

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One term of a sphere score: a dimension, the case ("A" or "B") it counts for and its sign.
 */
@JsonClass(generateAdapter = true)
class ApiScoreTerm {
    @Json(name = "case")
    var caseAorB: String? = null
    @Json(name = "dimension")
    var dimension: String? = null
    @Json(name = "sign")
    var sign: String? = null
}
