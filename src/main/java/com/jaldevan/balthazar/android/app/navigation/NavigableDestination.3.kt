package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.content.model.Category

/**
 * Sealed, so a when over destinations can be exhaustive, and adding a case makes every exhaustive
 * when handle it.
 */
sealed interface NavigableDestination {

    data class DimensionTestCategoryResults(
        val dimensionTestCategory: Category?,
        val dimensionTestResultsCategory: Category?,
    ) : NavigableDestination

    /**
     * The url may be null, and openInUrlExternalWebBrowser stays false unless a caller sets it.
     */
    data class Deeplink(
        val url: String?,
        val openInUrlExternalWebBrowser: Boolean = false,
    ) : NavigableDestination

    data class CourseAndQuiz(
        val category: Category? = null,
        val isTablet: Boolean = false,
        val initialSelectedContentId: String? = null,
    ) : NavigableDestination

    data class CourseAndQuizForChildrenContent(
        val category: Category? = null,
        val isTablet: Boolean = false,
    ) : NavigableDestination

    data class DisciplinesList(
        val parentCategory: Category?,
        val disciplineCategoryId: String? = null
    ) : NavigableDestination

    data class DisciplineChaptersList(
        val parentCategory: Category?
    ) : NavigableDestination

    data class CustomerBanner(
        val customerCategory: Category?
    ) : NavigableDestination

    data class EventsListForSponsorInfo(
        val sponsorInfoId: String,
        val sponsorInfoColor: String? = null
    ) : NavigableDestination

    /**
     * Destinations without arguments are single objects, while the data classes compare by their
     * field values.
     */
    object EventsAgenda : NavigableDestination

    data class EventDetails(
        val eventId: String?,
        val sponsorInfoColor: String? = null
    ) : NavigableDestination

    object EditProfiling : NavigableDestination

    data class EditUserDataForLeadConfirmation(
        val source: String?
    ) : NavigableDestination

    object EditUserForm : NavigableDestination

}
