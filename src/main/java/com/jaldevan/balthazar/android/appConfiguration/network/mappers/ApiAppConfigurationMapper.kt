/*
 * Converts the network entity ApiAppConfigurations into the AppConfigurations domain model, with
 * ApiAppConfigurationInverseMapper doing the reverse. The nested timebomb goes through
 * ApiTimebombMapper only when an Android section exists. The six per-category book ids are
 * gathered into one map keyed by CategoryLibraryType. Everything then passes to the
 * AppConfigurations constructor, with defaults for a few nullable collections and flags.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.mappers

import com.jaldevan.balthazar.android.appConfiguration.network.entities.ApiAppConfigurations
import com.jaldevan.balthazar.android.appConfiguration.network.entities.SearchContentConfig
import com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations
import com.jaldevan.balthazar.android.appConfiguration.network.model.Timebomb
import com.jaldevan.balthazar.android.content.model.CategoryLibraryType
import com.jaldevan.balthazar.android.core.mappers.Mapper

/**
 * Maps a [ApiAppConfigurations] object to a [AppConfigurations] model.
 */
class ApiAppConfigurationMapper : Mapper<ApiAppConfigurations, AppConfigurations> {

    override fun map(model: ApiAppConfigurations?): AppConfigurations? {
        if (model == null) {
            return null
        }
        var timebomb: Timebomb? = null
        // Without an Android section timebomb stays null, which ApiTimebombMapper would also
        // return, so this check only skips creating a mapper.
        if (model.timeBomb?.android != null) {
            timebomb = ApiTimebombMapper().map(model.timeBomb)
        }

        // Every category key is inserted even when its id is null, so the map always holds six
        // entries, and the inverse mapper's non-empty check passes on the way back.
        val libraryBooksIds = mutableMapOf<CategoryLibraryType, String?>()
        libraryBooksIds[CategoryLibraryType.ACTU] = model.actu
        libraryBooksIds[CategoryLibraryType.CULTURE] = model.culture
        libraryBooksIds[CategoryLibraryType.ORAL] = model.oral
        libraryBooksIds[CategoryLibraryType.ORIENTATION] = model.orientation
        libraryBooksIds[CategoryLibraryType.ANNALS] = model.annals
        libraryBooksIds[CategoryLibraryType.ESSENTIALS] = model.essentials

        // Absent avatar ids, feature flags, search config and keepCookies become an empty list, an
        // empty map, SearchContentConfig("", 100, emptyList()) and false, so the model never
        // carries null for these. The other fields pass straight through, nulls included, and
        // several are renamed, such as startInterstitialAfter to adQuizInterstitialStartIndex.
        return AppConfigurations(
            appId = model.appId,
            contentSynchroFrequencyInDays = model.contentSynchroFrequencyDay,
            contentSynchroFrequencyHour = model.contentSynchroFrequencyHour,
            businessSynchroFrequencyHour = model.businessSynchroFrequencyHour,
            userSynchroFrequencyHour = model.userSynchroFrequencyHour,
            multiProgressionLimit = model.multiProgressionLimit,
            multiAppEventsLimit = model.multiAppEventsLimit,
            timebomb = timebomb,
            avatardIds = model.avatarIds ?: emptyList(),
            schoolBasketEveryDayDuration = model.schoolBasketEveryDayDuration,
            schoolBasketFreq = model.schoolBasketFreq,
            adQuizInterstitialFreq = model.interstitialFreq,
            adQuizInterstitialStartIndex = model.startInterstitialAfter,
            adQuizBannerFreq = model.bannerFreq,
            adQuizBannerStartIndex = model.startBannerAfter,
            resetPasswordUrl = model.resetPasswordUrl,
            signupUrl = model.signupUrl,
            emailSupport = model.emailSupport,
            upcomingEventDays = model.upcomingEventDays,
            actuButtonDeeplink = model.actuButtonDeeplink,
            kiosqueUrl = model.kiosqueUrl,
            faqUrl = model.faqUrl,
            loginUrl = model.loginUrl,
            libraryBooksIds = libraryBooksIds,
            numberOfHomeDisplayBeforeGDPR = model.numberOfHomeDisplayBeforeGDPR,
            featureFlags = model.featureFlags ?: emptyMap(),
            searchContentConfig = model.searchContentConfig ?: SearchContentConfig("", 100, emptyList()),
            maxUnsubscribedAssessments = model.maxUnsubscribedAssessments,
            keepCookies = model.keepCookies ?: false,
            tosPostId = model.tosPostId,
            rgpdPostId = model.rgpdPostId
        )
    }
}
