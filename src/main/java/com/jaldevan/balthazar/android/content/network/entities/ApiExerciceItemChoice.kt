/*
 * Holds one answer choice read from JSON: its HTML content, whether it is correct (false when
 * absent), and an optional dimension-test config with an integer weight that defaults to 0.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiExerciceItemChoice {
    @Json
    var id: String? = null
    @Json
    var contentHtml: String? = null
    @Json
    var isCorrect: Boolean = false
    @Json
    var dimensionTest: ApiExerciceItemChoiceimensionTestConfig? = null

    @JsonClass(generateAdapter = true)
    class ApiExerciceItemChoiceimensionTestConfig {
        @Json
        var dimension: String? = null
        @Json
        var weight: Int = 0
    }
}
