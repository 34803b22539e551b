/*
 * Moshi-mapped profile field: label and name are strings, while value and valueId are Any so they
 * can hold any JSON shape.
 */
package com.jaldevan.balthazar.android.user.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiProfileField {
    @Json(name = "valueId")
    var valueId: Any? = null

    @Json(name = "label")
    var label: String? = null

    @Json(name = "value")
    var value: Any? = null

    @Json(name = "name")
    var name: String? = null
}
