package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.JsonClass

/**
 * A member's adaptive value for one chapter, as read from and sent to memberAdaptiveValues. Dates
 * are ISO 8601 strings; a key missing from the JSON stays null.
 */
@JsonClass(generateAdapter = true)
class ApiMemberAdaptiveValue {
    var member: String? = null
    var chapterCategoryId: String? = null
    var chapterCompletion: Float? = null
    var chapterAverageGrade: Float? = null
    var lastAppEventQuizDate: String? = null
    var chapterRankingScore: Float? = null
    var lastRecommendationDate: String? = null
}
