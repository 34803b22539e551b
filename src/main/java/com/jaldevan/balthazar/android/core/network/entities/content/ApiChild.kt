package com.jaldevan.balthazar.android.core.network.entities.content

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Network reference to a child content: its id and its type (older payloads send contentType).
 */
@JsonClass(generateAdapter = true)
class ApiChild {
    @Json(name = "contentType")
    var contentType: String? = null
    @Json(name = "id")
    var id: String? = null
    @Json(name = "type")
    var type: String? = null
}
