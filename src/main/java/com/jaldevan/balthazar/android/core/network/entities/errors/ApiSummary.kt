/*
 * Moshi entity holding an error summary; null when the JSON omits it.
 */
package com.jaldevan.balthazar.android.core.network.entities.errors

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiSummary {
    @Json(name = "summary")
    var summary: String? = null
}
