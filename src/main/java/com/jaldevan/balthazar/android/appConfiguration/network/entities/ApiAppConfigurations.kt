/*
 * Holds the app configuration decoded from JSON by the adapter Moshi generates for this class.
 * Every property is a mutable var with a default, so a key missing from the payload leaves its
 * default in place. Nested objects are decoded by their own adapters, such as
 * ApiTimebombJsonAdapter and the adapter for SearchContentConfig.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Network object holding the app configuration.
 */
@JsonClass(generateAdapter = true)
class ApiAppConfigurations {

    @Json(name = "appId")
    var appId: String? = null
    var actu: String? = null
    var orientation: String? = null
    var actuButtonDeeplink: String? = null
    var culture: String? = null
    var kiosqueUrl: String? = null
    var essentials: String? = null
    var oral: String? = null

    /**
     * Null rather than zero when the key is absent, so callers can tell "not configured" apart
     * from a limit of 0.
     */
    var maxUnsubscribedAssessments: Int? = null

    //Timebomb
    @Json(name = "timeBomb")
    var timeBomb: ApiTimebomb? = null

    //Infos
    var emailSupport: String? = null
    var faqUrl: String? = null

    //Urls
    var loginUrl: String? = null
    var signupUrl: String? = null
    var resetPasswordUrl: String? = null

    //Config
    @Deprecated("use contentSynchroFrequencyHour")
    @Json(name = "contentSynchroFrequencyDay")
    var contentSynchroFrequencyDay: Float = 0F
    /**
     * Non-null Float defaulting to 0 when absent, so a missing key reads as a frequency of zero
     * hours.
     */
    var contentSynchroFrequencyHour: Float = 0F
    var userSynchroFrequencyHour: Float = 0F
    var businessSynchroFrequencyHour: Float = 0F

    //Annales
    var annals: String? = null

    //Multi
    @Json(name = "multiAppEventsLimit")
    var multiAppEventsLimit: Int = 0
    @Json(name = "multiProgressionLimit")
    var multiProgressionLimit: Int = 0

    //Avatar
    var avatarIds: List<String>? = null

    //Search
    var searchContentConfig: SearchContentConfig? = null

    //Feature flags
    var featureFlags: Map<String, Boolean>? = null

    //TOS
    var tosPostId: String? = null
    var rgpdPostId: String? = null
    var keepCookies: Boolean? = null
    /**
     * The key named here is the same as the property name, so this annotation does not rename the
     * JSON key.
     */
    @Json(name = "numberOfHomeDisplayBeforeGDPR")
    var numberOfHomeDisplayBeforeGDPR: Int = 0

    //advertising
    var interstitialFreq: Int = 0
    var bannerFreq: Int = 0
    /**
     * These fields default to -1 rather than 0, so an absent key can be told apart from an
     * explicit 0.
     */
    var startInterstitialAfter: Int = -1
    var startBannerAfter: Int = -1
    var schoolBasketFreq: Int = -1
    var schoolBasketEveryDayDuration: Int = -1
    var upcomingEventDays: Int = -1


}
