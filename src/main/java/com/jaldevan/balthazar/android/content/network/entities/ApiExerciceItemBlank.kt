/*
 * Holds one blank of a cloze item: its id and the choices offered for it.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiExerciceItemBlank {
    @Json
    var id: String? = null
    @Json
    var choices: List<ApiExerciceItemChoice>? = null
}
