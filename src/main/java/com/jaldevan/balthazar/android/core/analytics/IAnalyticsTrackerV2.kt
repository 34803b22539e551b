package com.jaldevan.balthazar.android.core.analytics

import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen

/**
 * Extends IAnalyticsTracker with screen, button-click and generic event tracking. Every method has
 * an empty default body, so implementers override only what they support.
 */
interface IAnalyticsTrackerV2 : IAnalyticsTracker {

    fun trackScreenViewed(screen: AnalyticsScreen) {}

    fun trackButtonClickedEvent(buttonName: String, fromScreen: AnalyticsScreen?, buttonValue: String?, additionalParams: Map<String, Any?>?) {}

    fun trackEvent(eventName: String, params: Map<String, Any?>?) {}
}
