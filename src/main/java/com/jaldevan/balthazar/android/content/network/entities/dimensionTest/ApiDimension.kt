package com.jaldevan.balthazar.android.content.network.entities.dimensionTest

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A dimension measured by a dimension test, with the range of its score.
 */
@JsonClass(generateAdapter = true)
class ApiDimension {
    @Json(name = "id")
    var id: String? = null
    @Json(name = "max")
    var max: Int = 0
    @Json(name = "min")
    var min: Int = 0
    @Json(name = "name")
    var name: String? = null
}
