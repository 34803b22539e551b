package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.content.model.Category

/**
 * Recommendations of one level group: the best next steps (at most
 * AdaptiveResultBuilder.MAX_RECOMMENDATIONS, plus the popular chapter when it did not rank among
 * them) and the best one left out.
 */
class BestRecommendationsForLevel(
    val topBestNextStepsRecommended: List<BestChapterRecommended>,
    val firstBestNextStepNotRecommended: BestChapterRecommended?
)

/**
 * Recommendations after a chapter or a quiz. levelGroup is the member's IRT level group, null when
 * it could not be computed; recommendations are computed for every level group, so the member can
 * look at another level's.
 */
class AdaptiveResult(
    val chapterCategory: Category,
    val origin: AdaptiveRecommendationsOrigin?,
    val levelGroup: AdaptiveIRTLevelGroup?,
    val chapterIRTResult: ChapterIRTResult?,
    val totalCorrectAnswers: Int,
    val totalQuestions: Int,
    val mapBestRecommendationsByLevel: Map<AdaptiveIRTLevelGroup, BestRecommendationsForLevel>?,
    var bestEssential: BestEssentialRecommended?,
    val bestChallengeRecommended: BestChallengeRecommended?
) {

    /**
     * Empty when the member's level group is unknown.
     */
    val topBestRecommendationsForUserLevel: List<BestChapterRecommended>
        get() = levelGroup?.let { getTopBestRecommendationsForLevel(it) }.orEmpty()

    val topBestRecommendationsFromAllLevels: List<BestChapterRecommended>
        get() = mapBestRecommendationsByLevel?.values?.flatMap { it.topBestNextStepsRecommended }.orEmpty()

    fun getTopBestRecommendationsForLevel(levelGroup: AdaptiveIRTLevelGroup): List<BestChapterRecommended>? {
        return mapBestRecommendationsByLevel?.get(levelGroup)?.topBestNextStepsRecommended
    }
}
