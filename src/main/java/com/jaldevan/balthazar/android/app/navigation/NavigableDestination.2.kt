package com.jaldevan.balthazar.android.app.navigation

import androidx.compose.runtime.Composable
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.ContentType

/**
 * Sealed, so every exhaustive `when` over destinations must handle a new subtype before it
 * compiles. Subtypes carrying lambdas or composables compare those by reference in the generated
 * equals and hashCode, so two otherwise identical destinations built with fresh lambdas are not
 * equal.
 */
sealed interface NavigableDestination {

    /**
     * The card click is handled by the caller's lambda rather than by another destination.
     */
    data class ChampionshipCard(
        val compactDisplay: Boolean,
        val displayPoolExtract: Boolean,
        val onCardClicked: () -> Unit
    ) : NavigableDestination
    /**
     * Chapter detail screen
     */
    data class Chapter(
        val chapterCategory: Category?
    ) : NavigableDestination

    /**
     * Coaching quiz results screen
     */
    object CoachingQuizResults : NavigableDestination
    /**
     * Coaching quiz results screen,
     * for a specific member
     */
    data class CoachingQuizResultsForMember(
        val memberId: String?,
        val libraryBookId: String?,
        val isLoggedMember: Boolean?,
        val fakeResults: Boolean,
        val lastSyncRequestedForProgressionsV2Timestamp: Long?,
        val showReloadButton: Boolean,
        val onReloadButtonClicked: () -> Unit,
        val emptyStateComposable: @Composable () -> Unit
    ) : NavigableDestination
    /**
     * Coaching stats details screen
     */
    object CoachingStatsDetails : NavigableDestination

    /**
     * Course detail screen, that leads to reading the course
     */
    data class Course(
        val chapterCategory: Category?,
        val defaultPost: Post? = null,
        val fromQuestionId: String? = null,
        val fromQuizSessionId: String? = null,
    ) : NavigableDestination

    /**
     * Screen displaying the pdf of a single post
     */
    data class ContentPDF(
        val postWithPDF: Post?,
        val parentCategory: Category?
    ) : NavigableDestination

    /**
     * Prompt the user to upgrade its subscription because their access is locked for this content
     */
    data class ContentLockedPopin(
        val contentType: ContentType,
        val productVendorId: String?,
        val fromContentId: String?
    ) : NavigableDestination
}
