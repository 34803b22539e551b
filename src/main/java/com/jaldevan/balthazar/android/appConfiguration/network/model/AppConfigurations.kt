/*
 * Holds one set of application settings as a single value object, covering synchronization
 * frequencies, limits, ad and basket counters, URLs, library book ids per category type, feature
 * flags and search settings. Only appId and avatardIds have defaults, so callers must supply every
 * other field.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.model

import com.jaldevan.balthazar.android.appConfiguration.network.entities.SearchContentConfig
import com.jaldevan.balthazar.android.content.model.CategoryLibraryType

/**
 * As a data class it derives equals, hashCode and copy from every constructor property. Since
 * searchContentConfig is a var, reassigning it changes equality and hash, so instances used as
 * hash keys should not have it changed.
 */
data class AppConfigurations(
    val appId: String? = null,
    val contentSynchroFrequencyInDays: Float,
    val contentSynchroFrequencyHour: Float,
    val businessSynchroFrequencyHour: Float,
    val userSynchroFrequencyHour: Float,
    val multiProgressionLimit: Int,
    val multiAppEventsLimit: Int,
    val timebomb: Timebomb?,
    val emailSupport: String?,
    val upcomingEventDays: Int,
    val avatardIds: List<String> = emptyList(),
    val resetPasswordUrl: String?,
    val signupUrl: String?,
    val loginUrl: String?,
    val adQuizInterstitialFreq: Int,
    val adQuizInterstitialStartIndex: Int,
    val adQuizBannerFreq: Int,
    val adQuizBannerStartIndex: Int,
    val schoolBasketEveryDayDuration: Int,
    val schoolBasketFreq: Int,
    val numberOfHomeDisplayBeforeGDPR: Int,
    val libraryBooksIds: Map<CategoryLibraryType, String?>,
    val actuButtonDeeplink: String?,
    val kiosqueUrl: String?,
    val faqUrl: String?,
    val featureFlags: Map<String, Boolean>,
    var searchContentConfig: SearchContentConfig,
    val maxUnsubscribedAssessments: Int?,
    val keepCookies: Boolean,
    val tosPostId: String?,
    val rgpdPostId: String?
)
