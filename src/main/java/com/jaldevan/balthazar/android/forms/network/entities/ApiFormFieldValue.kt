/*
 * A pair of name and value strings, used as the element type of the values list in display
 * conditions.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFormFieldValue {
    @Json(name = "name") var name: String? = null
    @Json(name = "value") var value: String? = null
}
