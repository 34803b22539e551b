package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post

/**
 * Sealed, so a when over a destination can cover every case without an else branch. Adding a
 * destination makes such exhaustive when expressions fail to compile until they handle it.
 */
sealed interface NavigableDestination {

    data class Welcome(val asNewNavigation: Boolean) : NavigableDestination

    data class Timebomb(val asNewNavigation: Boolean)  : NavigableDestination

    /**
     * A training category
     */
    data class Training(val category: Category? = null) : NavigableDestination

    /**
     * A training category shown as content for children
     */
    data class TrainingForChildrenContent(val category: Category? = null) : NavigableDestination

    data class UserPreferences(val boxName: String? = null, val fromDeeplink: Boolean = false) : NavigableDestination

    /**
     * Video recording of a category, optionally preceded by an intro post
     */
    data class VideoRecording(val category: Category?, val withIntroPost: Post? = null): NavigableDestination

    data class VideoRecordingResults(val category: Category?) : NavigableDestination

    data class SynchronizationDialog(val show: Boolean, val progress: Int? = null) : NavigableDestination

    data class WebviewDialog(val url: String?) : NavigableDestination

    data class SurveyQuizMultichoice(val parentCategory: Category?, val quizId: String?) : NavigableDestination
    data class SurveyQuizFinished(val surveyCategory: Category?) : NavigableDestination

    /**
     * Destinations without arguments are single objects. The data classes instead compare by their
     * fields, so two with equal values are equal.
     */
    object SurveysList : NavigableDestination

    object TrophiesList : NavigableDestination

    data class TrophyUnlocked(val trophyId: String) : NavigableDestination

    object UserProfile : NavigableDestination
}
