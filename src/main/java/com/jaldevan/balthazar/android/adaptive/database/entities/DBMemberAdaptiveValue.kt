/*
 * Stored form of MemberAdaptiveValue. The mappers turn its two dates into ISO 8601 strings and
 * carry the Floats over as they are, null included.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities

class DBMemberAdaptiveValue {
    var objectId: Long = 0
    var isSynced: Boolean = false
    var member: String? = null
    var chapterCategoryId: String? = null
    var chapterCompletion: Float? = null
    var chapterAverageGrade: Float? = null
    var lastAppEventQuizDate: String? = null
    var chapterRankingScore: Float? = null
    var lastRecommendationDate: String? = null
}
