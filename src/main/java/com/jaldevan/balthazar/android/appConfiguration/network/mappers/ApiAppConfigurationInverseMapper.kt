/*
 * Converts the domain AppConfigurations back into the network entity ApiAppConfigurations, the
 * reverse of ApiAppConfigurationMapper. It fills a freshly constructed entity field by field,
 * renaming where the two types differ. It hands the nested timebomb to ApiTimebombInverseMapper
 * and spreads the category-keyed book id map into one field per category. The class holds no
 * state, so one instance can be reused.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.mappers

import com.jaldevan.balthazar.android.appConfiguration.network.entities.ApiAppConfigurations
import com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations
import com.jaldevan.balthazar.android.content.model.CategoryLibraryType
import com.jaldevan.balthazar.android.core.mappers.Mapper

/**
 * Maps a [AppConfigurations] model to a [ApiAppConfigurations] object.
 */
class ApiAppConfigurationInverseMapper : Mapper<AppConfigurations, ApiAppConfigurations> {

    /**
     * A null model gives null rather than an empty entity.
     */
    override fun map(model: AppConfigurations?): ApiAppConfigurations? {
        if (model == null) {
            return null
        }
        val config = ApiAppConfigurations()

        // Only a present timebomb is mapped; otherwise timeBomb keeps whatever
        // ApiAppConfigurations() set.
        if (model.timebomb != null) {
            config.timeBomb = ApiTimebombInverseMapper().map(model.timebomb)
        }
        config.appId = model.appId
        config.contentSynchroFrequencyDay = model.contentSynchroFrequencyInDays
        config.contentSynchroFrequencyHour = model.contentSynchroFrequencyHour
        config.businessSynchroFrequencyHour = model.businessSynchroFrequencyHour
        config.userSynchroFrequencyHour = model.userSynchroFrequencyHour
        config.numberOfHomeDisplayBeforeGDPR = model.numberOfHomeDisplayBeforeGDPR
        config.multiProgressionLimit = model.multiProgressionLimit
        config.multiAppEventsLimit = model.multiAppEventsLimit
        // An empty map leaves all six category fields as constructed. A map built by
        // ApiAppConfigurationMapper always holds all six keys, even with null values, so this
        // branch runs for it; for example ACTU -> null writes null into actu.
        if (model.libraryBooksIds.isNotEmpty()) {
            config.actu = model.libraryBooksIds[CategoryLibraryType.ACTU]
            config.annals = model.libraryBooksIds[CategoryLibraryType.ANNALS]
            config.essentials = model.libraryBooksIds[CategoryLibraryType.ESSENTIALS]
            config.culture = model.libraryBooksIds[CategoryLibraryType.CULTURE]
            config.oral = model.libraryBooksIds[CategoryLibraryType.ORAL]
            config.orientation = model.libraryBooksIds[CategoryLibraryType.ORIENTATION]
        }
        // The start indexes are renamed: adQuizInterstitialStartIndex becomes
        // startInterstitialAfter and adQuizBannerStartIndex becomes startBannerAfter, mirroring
        // the forward mapper.
        config.interstitialFreq = model.adQuizInterstitialFreq
        config.bannerFreq = model.adQuizBannerFreq
        config.startInterstitialAfter = model.adQuizInterstitialStartIndex
        config.startBannerAfter = model.adQuizBannerStartIndex
        config.schoolBasketFreq = model.schoolBasketFreq
        config.schoolBasketEveryDayDuration = model.schoolBasketEveryDayDuration
        config.avatarIds = model.avatardIds
        config.signupUrl = model.signupUrl
        config.resetPasswordUrl = model.resetPasswordUrl
        config.emailSupport = model.emailSupport
        config.upcomingEventDays = model.upcomingEventDays
        config.actuButtonDeeplink = model.actuButtonDeeplink
        config.kiosqueUrl = model.kiosqueUrl
        config.faqUrl = model.faqUrl
        config.loginUrl = model.loginUrl
        config.featureFlags = model.featureFlags
        config.searchContentConfig = model.searchContentConfig
        config.keepCookies = model.keepCookies
        config.tosPostId = model.tosPostId
        config.rgpdPostId = model.rgpdPostId
        config.maxUnsubscribedAssessments = model.maxUnsubscribedAssessments

        return config
    }
}
