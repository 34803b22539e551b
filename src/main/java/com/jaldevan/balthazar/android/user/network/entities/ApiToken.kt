package com.jaldevan.balthazar.android.user.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A member token and the refresh token that renews it.
 */
@JsonClass(generateAdapter = true)
class ApiToken {
    @Json(name = "refreshToken")
    var refreshToken: String? = null
    @Json(name = "token")
    var token: String? = null
}
