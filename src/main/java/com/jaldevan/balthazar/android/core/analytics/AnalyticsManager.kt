/*
 * Acts as the app-wide analytics entry point: one lazily created singleton forwards every tracking
 * call to a list of trackers. Creating it turns on Firebase Analytics and Crashlytics collection.
 * The tracker list is built on first use, with the Crashlytics tracker first and then whatever the
 * flavor supplies. The V2 methods reach only IAnalyticsTrackerV2 implementations, the deprecated
 * ones only IAnalyticsTrackerV1, and setUser reaches all of them. Each tracker call is wrapped
 * separately, so one throwing tracker does not stop the rest.
 */
package com.jaldevan.balthazar.android.core.analytics

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.FlavorFactory
import com.jaldevan.balthazar.android.core.utils.printIfNotEmpty
import com.jaldevan.balthazar.android.user.model.User
import timber.log.Timber

/**
 * The constructor is private; instances come only from getInstance, which passes the application
 * context.
 */
class AnalyticsManager private constructor(private val appContext: Context) : IAnalyticsManager {

    /**
     * Built on first access, so FlavorFactory runs at the first tracking call rather than in the
     * constructor. Kotlin's default lazy initialises it once, even across threads.
     */
    private val trackerList: List<IAnalyticsTracker> by lazy { initTrackers() }

    /**
     * Runs once per instance, so collection is enabled once for the process through the singleton.
     */
    init {
        FirebaseAnalytics.getInstance(appContext).setAnalyticsCollectionEnabled(true)

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
    }

    private fun initTrackers(): List<IAnalyticsTracker> {
        val list = ArrayList<IAnalyticsTracker>()
        list.add(FirebaseCrashlyticsTracker())
        list.addAll(FlavorFactory.getAnalyticsTrackers(appContext))
        return list
    }

    /**
     * Not filtered by version: V1 and V2 trackers both receive the user, and null is forwarded as
     * is.
     */
    override fun setUser(user: User?) {
        for (tracker in trackerList) {
            try {
                tracker.setUser(user)
            } catch (e: Exception) {
                Timber.e("Could not set user for tracker")
            }
        }
    }

    override fun trackScreenViewed(screen: AnalyticsScreen) {
        // The debug log is written even when no V2 tracker exists.
        Timber.d("TRACK EVENT : screen_viewed = " + screen.screenName() + " ${screen.contentValue.printIfNotEmpty { "// content_value = $it" }}")
        // The V2 subset is filtered again on every call. A tracker implementing both interfaces
        // receives both V1 and V2 calls.
        for (tracker in trackerList.filterIsInstance<IAnalyticsTrackerV2>()) {
            try {
                tracker.trackScreenViewed(screen)
            } catch (e: Exception) {
                Timber.e("Could not set screen_viewed for tracker")
            }
        }
    }

    override fun trackEvent(eventName: String, params: Map<String, Any?>?) {
        Timber.d("TRACK EVENT : event = $eventName ${(params?.toString()).printIfNotEmpty { " // params = $it" }}")
        for (tracker in trackerList.filterIsInstance<IAnalyticsTrackerV2>()) {
            try {
                tracker.trackEvent(eventName, params)
            } catch (e: Exception) {
                Timber.e("Could not track event $eventName for tracker")
            }
        }
    }

    override fun trackButtonClickedEvent(buttonName: String, fromScreen: AnalyticsScreen?, buttonValue: String?, additionalParams: Map<String, Any?>?) {
        Timber.d("TRACK EVENT : button_name = $buttonName ${buttonValue.printIfNotEmpty { "( button_value = $it )" }} // screen_name = ${fromScreen?.screenName()} ${(fromScreen?.contentValue).printIfNotEmpty { "( content_value = $it )" }} ${(additionalParams?.toString()).printIfNotEmpty { " // params = $it" }}")
        for (tracker in trackerList.filterIsInstance<IAnalyticsTrackerV2>()) {
            try {
                tracker.trackButtonClickedEvent(buttonName, fromScreen, buttonValue, additionalParams)
            } catch (e: Exception) {
                Timber.e("Could not track button_tapped = $buttonName for tracker")
            }
        }
    }

    @Deprecated("For old AnalyticsV1 - Use new trackScreenViewed() method for new tagging plan V2")
    override fun sendPage(page: AnalyticsPage, vararg pageNameParams: String?) {
        for (tracker in trackerList.filterIsInstance<IAnalyticsTrackerV1>()) {
            try {
                // The vararg is spread again so each tracker receives the same individual
                // page-name parameters.
                tracker.sendPage(page, *pageNameParams)
            } catch (e: Exception) {
                Timber.e("Could not set page for tracker")
            }
        }
    }

    @Deprecated("For old AnalyticsV1 - Use new trackEvent() or trackButtonClickedEvent() method for new tagging plan V2")
    override fun sendAction(action: AnalyticsAction, params: Map<String, String>?) {
        for (tracker in trackerList.filterIsInstance<IAnalyticsTrackerV1>()) {
            try {
                tracker.sendAction(action, params)
            } catch (e: Exception) {
                Timber.e("Could not set action for tracker")
            }
        }
    }

    companion object {
        /**
         * Volatile lets the unlocked null check in getInstance see an instance that another thread
         * has fully published.
         */
        @Volatile
        private var instance: AnalyticsManager? = null

        @JvmStatic
        fun getInstance(context: Context): AnalyticsManager {
            if (instance == null) {
                synchronized(AnalyticsManager::class.java) {
                    if (instance == null) {
                        instance = AnalyticsManager(context.applicationContext)
                    }
                }
            }
            // By this point either a check found instance set or the synchronized block assigned
            // it.
            return instance!!
        }
    }
}
