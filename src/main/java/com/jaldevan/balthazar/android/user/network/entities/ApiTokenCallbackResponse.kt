package com.jaldevan.balthazar.android.user.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Server answer to a sign-in with a third-party credential: the deep link to open next.
 */
@JsonClass(generateAdapter = true)
class ApiTokenCallbackResponse {
    @Json(name = "deeplink")
    var deeplink: String? = null
}
