/*
 * Maps a form JSON payload through a Moshi-generated adapter; steps come from the
 * "profiling_Schema" key, and any missing key leaves its nullable property null.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiForm {

    @Json(name = "id")
    var id: String? = null

    @Json(name = "name")
    var name: String? = null

    @Json(name = "title")
    var title: String? = null

    @Json(name = "medias")
    var medias: List<ApiMedia>? = null

    @Json(name = "profiling_Schema")
    var steps: List<ApiFormStep>? = null

    @Json(name = "hiddenFields")
    var hiddenFields: List<ApiFormHiddenField>? = null
}
