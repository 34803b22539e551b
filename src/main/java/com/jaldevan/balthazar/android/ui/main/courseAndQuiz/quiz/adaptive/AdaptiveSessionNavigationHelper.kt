package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive

/**
 * Navigation state of the running adaptive session, shared by the screens opened from an adaptive
 * recommendation. The recommendation viewed id (the AppUUID of the recommendationViewed event) is
 * attached to the app events of the content opened from it; it is null outside a session.
 */
object AdaptiveSessionNavigationHelper {

    private var currentRecommendationViewedId: String? = null
    private var closingActivitiesInAdaptiveSession = false

    fun getCurrentRecommendationViewedId(): String? = currentRecommendationViewedId

    /**
     * True while the screens opened in the adaptive session must close themselves when they come
     * back to the foreground, to return to the recommendations.
     */
    fun isClosingActivitiesInAdaptiveSession(): Boolean = closingActivitiesInAdaptiveSession

    /**
     * A content was opened from the recommendation whose recommendationViewed event has this id.
     */
    fun onRecommendationOpened(recommendationViewedId: String?) {
        currentRecommendationViewedId = recommendationViewedId
        closingActivitiesInAdaptiveSession = false
    }

    /**
     * Asks the screens of the session to close until the recommendations screen is shown again.
     */
    fun closeActivitiesOfAdaptiveSession() {
        closingActivitiesInAdaptiveSession = true
    }

    /**
     * The recommendations screen is shown again, or the session is over.
     */
    fun onAdaptiveSessionEnded() {
        currentRecommendationViewedId = null
        closingActivitiesInAdaptiveSession = false
    }
}
