/*
 * Maps the JSON key email to a map of field errors, defaulting empty.
 */
package com.jaldevan.balthazar.android.core.network.entities.errors

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiErrorFieldList {
    @Json(name = "email")
    var errorFieldMap: Map<String, ApiErrorField> = hashMapOf()
}
