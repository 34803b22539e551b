/*
 * Top-level exercises payload: lists of exercise items, exercises and media, each nullable and
 * null until set.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiExercicesResponse {
    @Json
    var exerciseItems: List<ApiExerciceItem>? = null

    @Json
    var exercises: List<ApiExercice>? = null

    @Json
    var medias: List<ApiMedia>? = null
}
