package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter

/**
 * A recommended chapter and its recommendation score (see AdaptiveResultBuilder). The popular
 * chapter of the next steps is flagged; when it did not rank among the recommendations it is
 * added after them, flagged as not coming from the recommendations. The chapter* fields describe
 * the member's progression in the recommended chapter and are filled by the adaptive service.
 */
class BestChapterRecommended(
    val bestChapter: ApiAdaptiveChapter.ApiAdaptiveNextStep,
    val recommandationScore: Float,
    private val popularChapter: Boolean = false,
    private val fromRecommendations: Boolean = true
) : BestCategoryRecommended(bestChapter) {

    var chapterCompletion: Float? = null
    var chapterScore: Float? = null
    var chapterTotalCorrect: Int? = null
    var chapterTotalQuestions: Int? = null

    fun isPopularChapter(): Boolean = popularChapter

    fun isPopularChapterNotFromRecommendations(): Boolean = popularChapter && !fromRecommendations
}
