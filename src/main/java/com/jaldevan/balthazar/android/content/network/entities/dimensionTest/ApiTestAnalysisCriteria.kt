package com.jaldevan.balthazar.android.content.network.entities.dimensionTest

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Score range of a dimension that an analysis message requires.
 */
@JsonClass(generateAdapter = true)
class ApiTestAnalysisCriteria {
    @Json(name = "dimension")
    var dimension: String? = null
    @Json(name = "max")
    var max: Int = 0
    @Json(name = "min")
    var min: Int = 0
}
