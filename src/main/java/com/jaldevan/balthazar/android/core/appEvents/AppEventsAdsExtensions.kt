/*
 * Builds AppEvent records for ad clicks, ad displays and failed ad requests, as extension
 * functions on AppEventsService. Click and display events share buildEventDataForAd, which always
 * puts the ad type into the map and adds only the ad fields that are non-empty. The caller then
 * ties the event to the sponsor info id when there is one, or to the GAD model when the map holds
 * anything beyond the ad type. Request errors use a separate name for each ad type, fill a missing
 * error code or targeting with empty strings, and pass the map to addLevelOfEducationData before
 * building the event. Each builder returns null instead of an event when its inputs give nothing
 * to record.
 */
package com.jaldevan.balthazar.android.core.appEvents

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import java.util.Date

private const val TYPE_AD_REQUEST_FAILED = "adRequestError"
private const val TYPE_AD_CLICKED = "adClicked"
private const val TYPE_AD_DISPLAYED = "adDisplayed"
private const val PARAM_AD_TYPE = "AdType"
private const val PARAM_URL = "Url"
private const val PARAM_DEEPLINK = "Deeplink"
private const val PARAM_ERROR_CODE = "ErrorCode"
private const val PARAM_CUSTOM_TARGETING= "CustomTargeting"
private const val PARAM_ERROR = "Error"
private const val PARAM_AD_CLOUDINARY_ID = "CloudinaryId"
private const val PARAM_SPONSORID = "SponsorId"

//region Ads
fun AppEventsService.createAdClickedAppEvent(ad: INomadAd?, adType: AdType): AppEvent? {
    ad ?: return null

    val adSponsorInfoId = ad.sponsorInfoId
    val data = buildEventDataForAd(adType, ad)

    // The sponsor-info branch wins even when the map holds only AdType. Otherwise data.size > 1
    // means at least one of Url, CloudinaryId, Deeplink or SponsorId was added. For example, an ad
    // with only a deeplink gives a GAD event with two entries, while an ad with no non-empty
    // fields gives null.
    return when {
        !adSponsorInfoId.isNullOrEmpty() -> AppEvent(
            eventType = TYPE_AD_CLICKED,
            associatedModel = AppEventAssociatedModel.SPONSORINFO,
            contentId = adSponsorInfoId,
            libraryBookId = null,
            eventData = data,
            eventDate = Date(),
        )
        data.size > 1 -> AppEvent(
            eventType = TYPE_AD_CLICKED,
            associatedModel = AppEventAssociatedModel.GAD,
            contentId = AppEventAssociatedModel.GAD.apiValue,
            libraryBookId = null,
            eventData = data,
            eventDate = Date()
        )
        else -> null
    }
}

/**
 * Starts from the AdType entry, so the map is never empty, then adds each optional field only when
 * it is non-null and non-empty. The safe calls on ad let a null ad yield just the AdType entry.
 */
private fun buildEventDataForAd(adType: AdType, ad: INomadAd?): MutableMap<String, Any> {
    val data = mutableMapOf<String, Any>(PARAM_AD_TYPE to adType.analyticsValue)

    ad?.websiteUrlIfNoSponsorInfo?.let {
        if (it.isNotEmpty()) data.put(PARAM_URL, it)
    }

    ad?.cloudinaryId?.let {
        if (it.isNotEmpty()) {
            data.put(PARAM_AD_CLOUDINARY_ID, it)
        }
    }

    ad?.deeplink?.let {
        if (it.isNotEmpty()) {
            data.put(PARAM_DEEPLINK, it)
        }
    }

    ad?.sponsorId?.let {
        if (it.isNotEmpty()) {
            data.put(PARAM_SPONSORID, it)
        }
    }

    return data
}

fun AppEventsService.createAdDisplayedAppEvent(ad: INomadAd?, adType: AdType): AppEvent? {
    ad ?: return null

    val adSponsorInfoId = ad.sponsorInfoId
    val data = buildEventDataForAd(adType, ad)

    // Same choice as for clicks: the sponsor info id comes first, then GAD if any ad field was
    // present, else null.
    return when {
        !adSponsorInfoId.isNullOrEmpty() -> AppEvent(
            eventType = TYPE_AD_DISPLAYED,
            associatedModel = AppEventAssociatedModel.SPONSORINFO,
            contentId = adSponsorInfoId,
            libraryBookId = null,
            eventData = data,
            eventDate = Date(),
        )
        data.size > 1 -> AppEvent(
            eventType = TYPE_AD_DISPLAYED,
            associatedModel = AppEventAssociatedModel.GAD,
            contentId = AppEventAssociatedModel.GAD.apiValue,
            libraryBookId = null,
            eventData = data,
            eventDate = Date()
        )
        else -> null
    }
}

fun AppEventsService.createAdRequestErrorAppEvent(adType: AdType?, adErrorCode: String?, loadAdErrorAsString: String?, adRequestCustomTargeting: String? = null ): AppEvent? {
    // A blank or missing error message, or a missing ad type, produces no event.
    if (loadAdErrorAsString.isNullOrBlank() || adType == null) return null

    // Maps each ad type to a name of its own rather than the analyticsValue used by the click and
    // display events. As an expression, the when must cover every AdType.
    val adTypeName = when (adType) {
        AdType.INTERSTITIAL -> "CustomNativeInterstitial"
        AdType.QUIZ_QUESTION_BANNER -> "CustomNativeCourseQuizList"
        AdType.QUIZ -> "CustomNativeQuiz"
        AdType.AUTO_PROMO -> "CustomNativeAutopromo"
        AdType.AUTO_PROMO_NOMAD_PLUS -> "CustomNativeAutopromoNomadPlus"
        AdType.HOME_AUTO_PROMO -> "CustomNativeAutopromoNomadPlusHomePage"
        AdType.AUTO_PROMO_SALON_VIRTUEL -> "CustomAutoPromoSalonVirtuel"
    }

    val data = mutableMapOf<String, Any>(
        PARAM_AD_TYPE to adTypeName,
        PARAM_ERROR_CODE to (adErrorCode ?: ""),
        PARAM_ERROR to loadAdErrorAsString,
        PARAM_CUSTOM_TARGETING to (adRequestCustomTargeting ?: ""),
    )

    // Runs after the base entries are in place. Its result does not gate the event, unlike in the
    // deeplink and session builders.
    addLevelOfEducationData(data)

    return AppEvent(
        eventType = TYPE_AD_REQUEST_FAILED,
        associatedModel = AppEventAssociatedModel.GAD,
        contentId = AppEventAssociatedModel.GAD.apiValue,
        libraryBookId = null,
        eventData = data,
        eventDate = Date()
    )
}
//endregion
