package com.jaldevan.balthazar.android.core.analytics

import com.jaldevan.balthazar.android.user.model.User

/**
 * A tracker registered in AnalyticsManager; what it tracks comes from IAnalyticsTrackerV1 or
 * IAnalyticsTrackerV2.
 */
interface IAnalyticsTracker {

    fun setUser(user: User?)
}
