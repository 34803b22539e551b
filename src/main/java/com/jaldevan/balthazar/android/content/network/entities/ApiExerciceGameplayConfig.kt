/*
 * Holds optional timing and ordering settings for an exercise; mixItems comes from the JSON key
 * "mixed", and all three properties stay null when absent.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiExerciceGameplayConfig {

    @Json
    var duration: Long? = null

    @Json(name = "mixed")
    var mixItems: Boolean? = null

    @Json
    var timed: Boolean? = null

}
