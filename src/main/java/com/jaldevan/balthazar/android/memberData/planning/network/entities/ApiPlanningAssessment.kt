/*
 * Holds one planning assessment read from JSON by a Moshi-generated adapter, with each property
 * bound to its annotated key; chaptersIds starts as an empty list rather than null.
 */
package com.jaldevan.balthazar.android.memberData.planning.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiPlanningAssessment {
    @Json(name = "uuid")
    var uuid: String? = null

    @Json(name = "date")
    var assessmentDate: String? = null

    @Json(name = "disciplineId")
    var disciplineId: String? = null

    @Json(name = "libraryBookId")
    var libraryBookId: String? = null

    @Json(name = "chapterIds")
    var chaptersIds: List<String> = ArrayList()
}
