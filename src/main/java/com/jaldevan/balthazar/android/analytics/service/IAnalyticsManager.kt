/*
 * Declares the analytics entry point: setUser attaches or clears the current user, two deprecated
 * calls serve the old page and action plan, and three calls serve the newer event plan built on
 * AnalyticsScreen and free-form event names.
 */
package com.jaldevan.balthazar.android.analytics.service

import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen
import com.jaldevan.balthazar.android.user.model.User

interface IAnalyticsManager {

    fun setUser(user: User?)

    @Deprecated("Old Analytics tagging plan V1")
    fun sendAction(action: AnalyticsAction, params: Map<String, String>?)

    /**
     * Pairs an AnalyticsPage template with vararg values whose elements may each be null.
     */
    @Deprecated("Old Analytics tagging plan V1")
    fun sendPage(page: AnalyticsPage, vararg pageNameParams: String?)

    /**
     * New analytics tagging plan
     */
    fun trackEvent(eventName: String, params: Map<String, Any?>?)

    /**
     * New analytics tagging plan
     */
    fun trackButtonClickedEvent(buttonName: String,
                                fromScreen: AnalyticsScreen?,
                                buttonValue: String? = null,
                                additionalParams: Map<String, Any?>? = null)

    /**
     * New analytics tagging plan
     */
    fun trackScreenViewed(screen: AnalyticsScreen)

}
