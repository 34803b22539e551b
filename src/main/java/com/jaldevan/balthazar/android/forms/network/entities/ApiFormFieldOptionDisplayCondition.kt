/*
 * Describes a display condition that can hold further conditions of the same type. The two lists
 * start empty and stay empty when the JSON leaves out their keys, but become null when a key is
 * present with a null value.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFormFieldOptionDisplayCondition {
    @Json(name = "operator") var operator: String? = null
    @Json(name = "criteria") var criteria: String? = null
    @Json(name = "values") var values: List<ApiFormFieldValue>? = ArrayList()
    @Json(name = "conditions") var conditions: List<ApiFormFieldOptionDisplayCondition>? = ArrayList()
}
