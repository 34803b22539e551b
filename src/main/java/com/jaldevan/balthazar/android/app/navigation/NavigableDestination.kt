package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.ContentType

// Destinations the app can navigate to, each carrying the data its screen needs.
interface NavigableDestination {
    data class AboutPage(val category: Category) : NavigableDestination
    data class AdClick(val customAd: INomadAd?) : NavigableDestination
    /**
     * Data-less destinations are objects, so every navigation to one uses the same single instance
     * and equality needs no fields.
     */
    object AppRating : NavigableDestination
    /**
     * The origin is a plain String, not an enum type, so any text compiles here and the receiving
     * screen gets no type check on it.
     */
    data class AdaptiveRecommendationsForChapter(val parentCategory: Category?,
                                                 val fromOriginEnumValue: String) : NavigableDestination
    data class AdaptiveRecommendationsForQuiz(val parentCategory: Category?,
                                              val quizType: ContentType?,
                                              val displayScore: Boolean) : NavigableDestination
    object AvatarPicker : NavigableDestination

    data class Adventure(val adventureCategory: Category?): NavigableDestination
    data class AdventureIntro(val adventureCategory: Category?): NavigableDestination
    data class AnnalOrEssentialContent(val annalOrEssentialCategory: Category?): NavigableDestination

    data class AnnalsCorrectionPost(val annalsCategoryId: String?,
                                    val correctionCategoryTitle: String?,
                                    val correction: Post?,
                                    val parentCategory: Category?) : NavigableDestination

    object Championship : NavigableDestination
    object ChallengesList: NavigableDestination
    data class ChallengeExercise(val challengeId: String) : NavigableDestination
    /**
     * Unlike ChallengeExercise, challengeId may be null here, so the results screen must cope with
     * a missing id.
     */
    data class ChallengeExerciseResults(val challengeId: String?, val previousBestBadgeObtained: Int?) : NavigableDestination
}
