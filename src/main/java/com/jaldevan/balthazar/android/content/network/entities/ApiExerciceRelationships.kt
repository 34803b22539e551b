/*
 * Holds the two course identifiers that an exercise's relationships object links to, both optional
 * strings.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiExerciceRelationships {

    @Json
    var coursePostId: String? = null

    @Json
    var courseCategoryId: String? = null
}
