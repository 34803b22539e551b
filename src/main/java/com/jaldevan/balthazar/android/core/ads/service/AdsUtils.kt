package com.jaldevan.balthazar.android.core.ads.service

import com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations

object AdsUtils {

    // The number of Questions over which a Quiz interstitial ad is displayed
    private const val ADS_INTERVAL_QUIZ_INTERSTITIAL = 4

    /**
     * Used when the configured interstitial start index is missing or negative.
     */
    private const val ADS_START_INDEX_QUIZ_INTERSTITIAL = 3

    // The number of Question over which an Quiz banner ad is displayed
    private const val ADS_INTERVAL_QUIZ_BANNER = 4

    /**
     * Used when the configured banner start index is missing or negative.
     */
    private const val ADS_START_INDEX_QUIZ_BANNER = 1

    /**
     * Get Quiz interstitial ad interval. The interval is the number of Question over which an Quiz interstitial ad is displayed
     */
    fun getAdQuizInterstitialInterval(appConfigurations: AppConfigurations?): Int {
        // Zero or negative frequencies fall back to the default, so the interval is always at
        // least 1. For example, adQuizInterstitialFreq 0 gives 4.
        return if (appConfigurations != null && appConfigurations.adQuizInterstitialFreq > 0) {
            appConfigurations.adQuizInterstitialFreq
        } else {
            ADS_INTERVAL_QUIZ_INTERSTITIAL
        }
    }

    /**
     * Get Quiz banner ad interval. The interval is the number of Question over which an Quiz banner ad is displayed
     */
    fun getAdQuizBannerInterval(appConfigurations: AppConfigurations?): Int {
        // Same rule as the interstitial interval: adQuizBannerFreq -1 gives 4.
        return if (appConfigurations != null && appConfigurations.adQuizBannerFreq > 0) {
            appConfigurations.adQuizBannerFreq
        } else {
            ADS_INTERVAL_QUIZ_BANNER
        }
    }

    /**
     * Get Quiz Banner ad start index.
     *
     * Minimum number of Questions before a banner ad is displayed for the first time
     */
    fun getAdQuizBannerStartIndex(appConfigurations: AppConfigurations?): Int {
        // Unlike the intervals, 0 is kept here, so adQuizBannerStartIndex 0 stays 0 and -1 gives
        // 1.
        return if (appConfigurations != null && appConfigurations.adQuizBannerStartIndex >= 0) {
            appConfigurations.adQuizBannerStartIndex
        } else {
            ADS_START_INDEX_QUIZ_BANNER
        }
    }

    /**
     * Get Quiz interstitial ad start index.
     *
     * Minimum number of Questions before an interstitial ad is displayed for the first time
     */
    fun getAdQuizInterstitialStartIndex(appConfigurations: AppConfigurations?): Int {
        // A configured 0 is kept; -1 falls back to 3.
        return if (appConfigurations != null && appConfigurations.adQuizInterstitialStartIndex >= 0) {
            appConfigurations.adQuizInterstitialStartIndex
        } else {
            ADS_START_INDEX_QUIZ_INTERSTITIAL
        }
    }
}
