package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.adaptive

import androidx.lifecycle.LiveData
import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendationsOrigin
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResult
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestCategoryRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChallengeRecommended
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category

/**
 * A screen model showing the adaptive recommendations of a chapter (SectionAdaptiveRecommendations).
 * ViewModelWithAdaptiveRecommendationsDelegate does the work; the screen model only routes the
 * destinations of the clicked recommendations (postNavigationDestinationFromAdaptive).
 */
interface ViewModelWithAdaptiveRecommendations {

    /**
     * Null while nothing is loaded, or when the member gets no recommendation for the chapter.
     */
    val adaptiveResultState: LiveData<AdaptiveResult?>

    /**
     * Computes the recommendations after the chapter and publishes them in adaptiveResultState;
     * the recommendationViewed event is sent when there is one.
     */
    suspend fun loadAdaptiveRecommendations(
        disciplineCategory: Category?,
        chapterCategory: Category,
        origin: AdaptiveRecommendationsOrigin
    )

    /**
     * The content category of a recommendation, null when it is not in the loaded content.
     */
    fun getRecommendedCategory(recommendation: BestCategoryRecommended): Category?

    /**
     * Tracks the click and finds where the recommendation leads.
     */
    fun onAdaptiveRecommendationClicked(
        recommendation: BestCategoryRecommended,
        levelGroupSelected: AdaptiveIRTLevelGroup?,
        onDestinationFound: (NavigableDestination) -> Unit
    )

    fun onAdaptiveChallengeClicked(challenge: BestChallengeRecommended, onDestinationFound: (NavigableDestination) -> Unit)

    /**
     * The member looks at the recommendations of another level group than its own.
     */
    fun onAdaptiveLevelGroupSelected(levelGroup: AdaptiveIRTLevelGroup)

    /**
     * The screen model shows the destination of a clicked recommendation.
     */
    fun postNavigationDestinationFromAdaptive(destination: NavigableDestination) {}
}
