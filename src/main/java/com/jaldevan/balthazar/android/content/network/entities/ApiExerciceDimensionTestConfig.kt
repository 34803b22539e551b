/*
 * Holds the dimension-test part of an exercise: a list of ApiDimension entries and a list of
 * string ids, both null when absent.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiDimension
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiExerciceDimensionTestConfig {

    @Json
    var dimensions: List<ApiDimension>? = null

    @Json
    var resultPostIds: List<String>? = null
}
