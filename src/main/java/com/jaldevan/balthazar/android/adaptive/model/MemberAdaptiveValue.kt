package com.jaldevan.balthazar.android.adaptive.model

import java.util.Date

/**
 * What the adaptive engine keeps about one member and one chapter: how much of the chapter's
 * quizzes are finished (chapterCompletion, 0 to 1), their average score (chapterAverageGrade, 0 to
 * 1), when a quiz of the chapter was last finished, and when and how high the chapter was last
 * recommended (chapterRankingScore: 1 for the first recommendation, 1/2 for the second...).
 * isSynced is false while a local change has not been sent to the backend; objectId is the local
 * database id, 0 for a value not stored yet.
 */
data class MemberAdaptiveValue(
    var objectId: Long = 0,
    var isSynced: Boolean = false,
    var member: String? = null,
    var chapterCategoryId: String? = null,
    var chapterCompletion: Float? = null,
    var chapterAverageGrade: Float? = null,
    var lastAppEventQuizDate: Date? = null,
    var chapterRankingScore: Float? = null,
    var lastRecommendationDate: Date? = null
)
