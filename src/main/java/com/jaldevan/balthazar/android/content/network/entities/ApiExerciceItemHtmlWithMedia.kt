/*
 * Pairs an optional HTML fragment with an optional media id, both null by default.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiExerciceItemHtmlWithMedia {
    @Json
    var contentHtml: String? = null
    @Json
    var mediaId: String? = null
}
