package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias

/**
 * Sealed, so an exhaustive `when` over destinations must handle every subtype here; adding one
 * breaks those matches until it is handled.
 */
sealed interface NavigableDestination {
    data class SponsorInfoContentSection(
        val sponsorInfo: SponsorInfoWithMedias?,
        val sponsorContent: SponsorInfoContent
    ) : NavigableDestination

    data class SponsorInfoContentPDF(
        val sponsorContent: SponsorInfoContent,
        val sponsorInfoColor: String?
    ) : NavigableDestination

    data class SponsorInfoPage(
        val sponsorInfoId: String?,
        val sponsorInfo: SponsorInfoWithMedias?,
        val sponsorInfoColor: String? = null,
    ) : NavigableDestination

    data class SponsorInfoJobContent(
        val sponsorInfoContent: SponsorInfoContent,
        val sponsorInfoColor: String? = null
    ) : NavigableDestination

    /**
     * Unlike SponsorInfoPage, the id is non-null and no preloaded sponsor info is carried.
     */
    data class SponsorInfoPageById(
        val sponsorInfoId: String,
        val sponsorInfoColor: String? = null
    ) : NavigableDestination

    data class SponsorInfoQuiz(
        val quizId: String?,
        val sponsorInfoId: String?,
        val sponsorInfoColor: String? = null,
    ) : NavigableDestination

    data class SponsorInfoUrlInFullScreenWebview(
        val sponsorInfoTitle: String?,
        val sponsorInfoUrl: String?
    ) : NavigableDestination

    data class Support(val memberId: String?) : NavigableDestination

    /**
     * Holds no data, so one shared instance serves every use.
     */
    object SupportEmail : NavigableDestination
}
