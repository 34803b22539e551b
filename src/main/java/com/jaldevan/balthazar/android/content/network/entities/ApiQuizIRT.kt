package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * IRT settings of a quiz: the theta thresholds splitting the low, middle and high level groups.
 */
@JsonClass(generateAdapter = true)
class ApiQuizIRT {
    @Json(name = "thresholds")
    var thresholds: Thresholds? = null

    @JsonClass(generateAdapter = true)
    class Thresholds {
        @Json(name = "low")
        var low: Double? = null
        @Json(name = "high")
        var high: Double? = null
    }
}
