package com.jaldevan.balthazar.android.content.network.entities.dimensionTest

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Analysis message of a dimension test result, shown when its criteria match.
 */
@JsonClass(generateAdapter = true)
class ApiTestAnalysisMessage {
    @Json(name = "comment")
    var comment: String? = null
    @Json(name = "criteria")
    var criteria: List<ApiTestAnalysisCriteria> = emptyList()
    @Json(name = "icon")
    var icon: String? = null
    @Json(name = "title")
    var title: String? = null
}
