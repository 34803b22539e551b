package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post

/**
 * Sealed, so a `when` over a destination is exhaustive only while it names every subtype; adding a
 * subtype makes each such `when` fail to compile until it is handled.
 */
sealed interface NavigableDestination {

    data class PostContent(
        val chapterCategory: Category?,
        val post: Post?
    ) : NavigableDestination

    data class PostVideoOnDemand(
        val parentCategory: Category?,
        val post: Post?
    ) : NavigableDestination

    data class PostNeedRefreshNotAvailableYet(val contentMessage: String?) : NavigableDestination
    /**
     * An object because it carries no data; one shared instance serves every use.
     */
    object PostNeedRefreshNotFound : NavigableDestination

    data class Profiling(val firstProfiling:Boolean = false) : NavigableDestination

    data class PracticeCategory(val praticeCategory: Category?) : NavigableDestination

    data class Ranking(val fromDisciplineId: String? = null) : NavigableDestination

    /**
     * loadedRankingData is typed Any?, so whoever receives it must cast it, and nothing here
     * checks that type.
     */
    data class RankingFullList(
        val rankingType: String?,
        val rankingTypeLabel: String?,
        val loadedRankingData: Any?,
        val customColorCode: String? = null,
        val customerSponsorId: String? = null
    ) : NavigableDestination

    data class RankingCustomer(
        val customerRankingType: String?,
        val customerSponsorId: String?,
        val customColorCode: String?
    ) : NavigableDestination

    data class QuizResultsAsParent(
        val libraryBookId: String?,
        val memberId: String?
    ) : NavigableDestination

    data class QuizDynamicExerciceLink(
        val quizId: String?
    ) : NavigableDestination

    data class PracticePager(
        val praticeCategory: Category?,
        val initialPost:Post? = null
    ) : NavigableDestination

}
