/*
 * Mirrors analytics calls into Crashlytics. Pages and actions become log lines attached to later
 * crash reports, and the user's id becomes the Crashlytics user ID.
 */
package com.jaldevan.balthazar.android.core.analytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.user.model.User
import timber.log.Timber
import java.util.Locale

/**
 * Crashlytics default implementation: add logs to crash report
 */
class FirebaseCrashlyticsTracker : IAnalyticsTrackerV1 {

    override fun setUser(user: User?) {
        // A null user sets an empty ID, replacing any previous one.
        FirebaseCrashlytics.getInstance().setUserId(user?.id ?: "")
    }

    override fun sendPage(page: AnalyticsPage, vararg pageNameParams: String?) {
        // pageNameParams are ignored, and Locale.US keeps the message independent of the device
        // locale.
        val message = String.format(Locale.US, "Page %s", page.pageName())
        FirebaseCrashlytics.getInstance().log(message)
    }

    override fun sendAction(action: AnalyticsAction, params: Map<String, String>?) {
        val message = String.format(Locale.US, "Event %s with params %s", action.actionName(), params?.toString() ?: "")
        FirebaseCrashlytics.getInstance().log(message)
    }

    companion object {
        @JvmStatic
        fun log(message: String?) {
            // A static helper for other code: a null message is logged as empty, and any exception
            // from Crashlytics is logged instead of thrown.
            try {
                FirebaseCrashlytics.getInstance().log(message ?: "")
            } catch (e: Exception) {
                Timber.e("Could not log message")
            }
        }
    }
}
