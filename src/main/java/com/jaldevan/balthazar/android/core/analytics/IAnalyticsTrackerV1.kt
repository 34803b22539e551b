package com.jaldevan.balthazar.android.core.analytics

import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage

/**
 * Page and action tracking, used by the Firebase trackers.
 */
interface IAnalyticsTrackerV1 : IAnalyticsTracker {

    fun sendPage(page: AnalyticsPage, vararg pageNameParams: String?)

    fun sendAction(action: AnalyticsAction, params: Map<String, String>?)
}
