package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * IRT parameter of a quiz question (one-parameter model: its difficulty).
 */
@JsonClass(generateAdapter = true)
class ApiQuestionIRT {
    @Json(name = "uniqueDifficultyParameter")
    var uniqueDifficultyParameter: Float? = null
}
