package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import java.io.File

/**
 * Sealed, so an exhaustive `when` over destinations stops compiling until a newly added
 * destination is handled.
 */
sealed interface NavigableDestination {
    data object DebugAbTesting : NavigableDestination
    data object DebugSegmentInspector : NavigableDestination
    /**
     * Home() shows the rate dialog by default; pass false to suppress it.
     */
    data class Home(val showAppRateDialog: Boolean = true) : NavigableDestination
    data class SignIn(val deeplink: String?, val fromWelcomeScreen: Boolean) : NavigableDestination
    data class Signup(
        val withReferralCode: String? = null,
        val withFamilyCode: String? = null,
        val withFirstName: String? = null,
        val withGiftCode: String? = null
    ) : NavigableDestination

    /**
     * Only userId has a default, so provider must always be passed, even when it is null.
     */
    data class SignUpWithUserId(
        val userId: String? = null,
        val provider: String?
    )  : NavigableDestination
    data object OpenAppSettings : NavigableDestination
    data class Offer(val offerConfig: OfferConfig?) : NavigableDestination
    data class Results(val menuCategory: Category? = null) : NavigableDestination
    /**
     * A plain object, unlike the data objects here, so its toString shows a hash instead of just
     * the name.
     */
    object Search : NavigableDestination
    data object ResetPassword : NavigableDestination
    data object Provider : NavigableDestination
    data object PaywallLearnMoreFromOffer : NavigableDestination

    data class ReportErrorEmail(
        val exerciseItemTitle: String,
        val exerciseTitle: String,
        val chapterTitle: String,
        val disciplineTitle: String,
        val libraryBookTitle: String,
        val userInfos: String
    ) : NavigableDestination

    object ReferralPresentation : NavigableDestination

    data class Sharing(
        val sharingType: SharingType,
        val contentId: String?,
        val onDoneAppEvent: AppEvent?,
        val contentInfos: List<Any>?,
    ) : NavigableDestination

    data class SharingFile(
        val filePublicName: String,
        val mimeType: String?,
        val file: File
    ) : NavigableDestination

    object SponsorInfoContactedList : NavigableDestination

    object ShareToParentsBanner : NavigableDestination
    object SchoolBasket : NavigableDestination

}
