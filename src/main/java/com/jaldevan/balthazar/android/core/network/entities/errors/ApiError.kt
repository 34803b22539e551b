/*
 * Models a JSON error body with keys error, errorFields and summary, all null until assigned.
 */
package com.jaldevan.balthazar.android.core.network.entities.errors

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiError {

    @JvmField
    @Json(name = "error")
    var error: String? = null

    @Json(name = "errorFields")
    var errorFields: ApiErrorFieldList? = null

    @JvmField
    @Json(name = "summary")
    var summary: String? = null

}
