/*
 * Wraps an attribution SDK wrapper as a process-wide singleton that acts as an analytics tracker
 * and forwards a small set of events. TrackSignupAndProfilingHelper stores flags, so the signup
 * and profiling milestones are sent at most once per flag. getInstance builds the single instance
 * from the first context and wrapper it receives, and later calls return that instance. Deeplink
 * checks, push token, user and SDK key calls pass straight through to the wrapper.
 */
package com.jaldevan.balthazar.android.core.attribution

import android.content.Context
import com.jaldevan.balthazar.android.attribution.service.IAttributionSDKWrapper
import com.jaldevan.balthazar.android.core.analytics.IAnalyticsTracker
import com.jaldevan.balthazar.android.core.analytics.IAnalyticsTrackerV2
import com.jaldevan.balthazar.android.core.counter.TrackSignupAndProfilingHelper
import com.jaldevan.balthazar.android.user.model.User

class AttributionService private constructor(appContext: Context,
                                             private val sdkWrapper: IAttributionSDKWrapper) : IAnalyticsTracker, IAnalyticsTrackerV2 {

    private var trackerHelper: TrackSignupAndProfilingHelper

    /**
     * Both provider properties read the wrapper on every access rather than caching a value.
     */
    val providerName: String
        get() = sdkWrapper.providerName

    val providerUID: String?
        get() = sdkWrapper.providerUID

    init {
        this.trackerHelper = TrackSignupAndProfilingHelper(appContext)
    }

    fun initSDK(apiKey: String?) {
        sdkWrapper.initSDK(apiKey)
    }

    override fun setUser(user: User?) {
        sdkWrapper.setUser(user)
    }

    /**
     * Has no first-time guard, so each call sends first_open again.
     */
    fun trackFirstOpen() {
        sdkWrapper.trackEvent(EVENT_FIRST_OPEN)
    }

    /**
     * Only "purchase_completed" is forwarded, with its params. Every other event name is dropped
     * without error.
     */
    override fun trackEvent(eventName: String, params: Map<String, Any?>?) {
        when (eventName) {
            "purchase_completed" -> sdkWrapper.trackEvent(eventName, params)
        }
    }

    fun trackRegistrationStartIfFirstTime() {
        // The flag is set only after trackEvent returns, so an exception from the wrapper leaves
        // the milestone unsent and it can be retried on a later call.
        if (trackerHelper.isFirstSignupStartSent().not()) {
            sdkWrapper.trackEvent(EVENT_FIRST_REGISTRATION_START)

            trackerHelper.setFirstSignupStartSent()
        }
    }

    fun trackRegistrationFinishedIfFirstTime() {
        if (trackerHelper.isFirstSignupFinishedSent().not()) {
            sdkWrapper.trackEvent(EVENT_REGISTRATION_FINISHED)

            trackerHelper.setFirstSignupFinishedSent()
        }
    }

    fun trackProfilingStartIfFirstTime() {
        if (trackerHelper.isFirstProfilingStartSent().not()) {
            sdkWrapper.trackEvent(EVENT_FIRST_PROFILING_START)

            trackerHelper.setFirstProfilingStartSent()
        }
    }

    fun trackProfilingFinishedIfFirstTime() {
        if (trackerHelper.isFirstProfilingFinishedSent().not()) {
            sdkWrapper.trackEvent(EVENT_PROFILING_FINISHED)

            trackerHelper.setFirstProfilingFinishedSent()
        }
    }

    fun setPushToken(pushToken: String?) {
        sdkWrapper.setPushToken(pushToken)
    }

    /**
     * Async call to check if deferred deeplink data is available, delegated to the SDK wrapper.
     * The result is passed to the onDeeplinkDeferredFound callback.
     */
    fun checkDeeplinkDeferred(onDeeplinkDeferredFound: (String) -> Unit) {
        sdkWrapper.checkDeeplinkDeferred(onDeeplinkDeferredFound)
    }

    /**
     * Async call to get the deeplink value, delegated to the SDK wrapper.
     * The result is passed to the onDeeplinkValueFound callback.
     */
    fun checkDeeplinkValue(onDeeplinkValueFound: (String) -> Unit) {
        sdkWrapper.checkDeeplinkValue(onDeeplinkValueFound)
    }

    companion object {

        const val APPSFLYER_CAMPAIGN_KEY = "campaign"
        const val APPSFLYER_MEDIA_SOURCE_KEY = "media_source"

        const val APPSFLYER_STATUS_KEY = "af_status"

        const val APPSFLYER_STATUS_ORGANIC = "Organic"
        const val APPSFLYER_STATUS_NON_ORGANIC = "Non-organic"

        private const val EVENT_FIRST_OPEN = "first_open"
        private const val EVENT_FIRST_REGISTRATION_START = "first_registration_start"
        private const val EVENT_REGISTRATION_FINISHED = "registration_finished"
        private const val EVENT_FIRST_PROFILING_START = "first_profiling_start"
        private const val EVENT_PROFILING_FINISHED = "profiling_finished"

        @Volatile
        private var instance: AttributionService? = null

        @JvmStatic
        fun getInstance(context: Context, sdkWrapper: IAttributionSDKWrapper): AttributionService {
            // The first null check skips the lock once the instance exists. The second check
            // inside synchronized stops two threads from both constructing one.
            if (instance == null) {
                synchronized(AttributionService::class.java) {
                    if (instance == null) {
                        // Only applicationContext is kept, so the singleton holds no reference to
                        // the caller's Activity. A sdkWrapper passed on later calls is ignored.
                        instance = AttributionService(context.applicationContext, sdkWrapper)
                    }
                }
            }
            return instance!!
        }
    }
}
