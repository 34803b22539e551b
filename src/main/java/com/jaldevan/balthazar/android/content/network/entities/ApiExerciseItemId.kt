/*
 * Refers to one exercise item by id and item type, both optional strings read from JSON keys of
 * the same names.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiExerciseItemId {
    @Json(name = "itemType")
    var itemType: String? = null

    @Json(name = "id")
    var id: String? = null
}
