/*
 * Wraps a push-notification SDK in one app-wide instance that the rest of the app reaches through
 * getInstance. Every operation is delegated to sdkWrapper: SDK setup with app colours and
 * deep-link strings, user identity, fixed-name event tracking, and activity lifecycle forwarding.
 * The only state it keeps is the singleton itself and the application context, which is used for
 * the notification-enabled check. The installation id is not cached, and callers that need it once
 * it exists use the polling flow.
 */
package com.jaldevan.balthazar.android.core.notifications.push

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.analytics.IAnalyticsTracker
import com.jaldevan.balthazar.android.notifications.push.service.IDeviceInstallationProvider
import com.jaldevan.balthazar.android.notifications.push.service.IPushNotificationSDKWrapper
import com.jaldevan.balthazar.android.user.model.User

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.timeout

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import timber.log.Timber

/**
 * The constructor is private, so getInstance is the only way to create the service.
 */
class PushNotificationService private constructor(
    private val appContext: Context,
    private val sdkWrapper: IPushNotificationSDKWrapper
) : IAnalyticsTracker, IDeviceInstallationProvider {

    companion object {
        /**
         * Each track method below sends exactly one of these fixed event names to the wrapper.
         */
        private const val EVENT_APP_LAUNCHED = "app_launched"
        private const val EVENT_REGISTRATION_FINISHED = "registration_finished"
        private const val EVENT_QUIZ_FINISHED = "quiz_finished"
        private const val EVENT_COURSE_STARTED = "course_started"
        private const val EVENT_MYFUTURE_TAB_CLICKED = "myfuture_clicked"
        private const val EVENT_MYFUTURE = "myfuture_viewed"
        private const val EVENT_FAMILY_PARENT_UPDATED_PLACEHOLDER = "family_parent_updated_placeholder"

        @Volatile
        private var instance: PushNotificationService? = null

        @JvmStatic
        fun getInstance(
            context: Context,
            sdkWrapper: IPushNotificationSDKWrapper
        ): PushNotificationService {
            // This is double-checked locking, so only the first call creates the instance; later
            // calls ignore their context and sdkWrapper arguments.
            return instance ?: synchronized(PushNotificationService::class.java) {
                // The instance holds the application context, not the caller's context, for as
                // long as it lives.
                instance ?: PushNotificationService(
                    context.applicationContext,
                    sdkWrapper
                ).also { instance = it }
            }
        }
    }

    fun initSDK(
        context: Context?,
        apiKey: String?,
        defaultNotificationChannelId: String,
        onPushTokenReceived: (String?) -> Unit
    ) {
        // With a null context, initialisation is skipped entirely, and onPushTokenReceived is not
        // invoked from here.
        context?.let {
            sdkWrapper.initSDK(
                context,
                apiKey,
                defaultNotificationChannelId,
                R.drawable.ic_notification,
                ContextCompat.getColor(it, R.color.appConfigMainColor),
                context.getString(R.string.app_deeplink_scheme) ?: "",
                context.getString(com.jaldevan.testsdefrancaisv2.R.string.app_deeplink_host) ?: "",
                context.getString(com.jaldevan.testsdefrancaisv2.R.string.app_deeplink_home) ?: "",
                onPushTokenReceived
            )
        }
    }

    /**
     * This reflects the system-level notification switch for the whole app, read fresh on every
     * call.
     */
    fun isNotificationSettingEnabled(): Boolean = NotificationManagerCompat.from(appContext).areNotificationsEnabled()

    override val providerName: String
        get() = sdkWrapper.providerName

    // Polls until the installation id is available, then emits it once
    override fun getDeviceInstallationIdAsFlow(
        withTimeoutInSeconds: Int
    ): Flow<String> = flow {
        // Each pass re-reads the id from the wrapper and keeps polling every 500 ms while it is
        // null or empty. Example: with withTimeoutInSeconds = 10, there are about 20 checks before
        // the flow fails with a timeout exception instead of emitting.
        while (true) {
            val deviceInstallationId = this@PushNotificationService.deviceInstallationId
            Timber.i("Checking installationId  is initialized ? = $deviceInstallationId")
            if (!deviceInstallationId.isNullOrEmpty()) {
                Timber.i("InstallationId  FOUND = $deviceInstallationId")
                emit(deviceInstallationId)
                break
            }
            delay(500)
        }
    }.timeout(withTimeoutInSeconds.toDuration(DurationUnit.SECONDS))

    /**
     * The id is read from the wrapper on every access, so it can change between reads.
     */
    override val deviceInstallationId: String?
        get() = sdkWrapper.getProviderInstallationId()

    /**
     * A null user is treated as a logout and clears the SDK user.
     */
    override fun setUser(user: User?) {
        if (user == null) {
            sdkWrapper.clearUser()
        } else {
            sdkWrapper.setUser(user)
        }
    }

    /**
     * This has the same effect as setUser(null).
     */
    fun clearUser() =
        sdkWrapper.clearUser()

    fun trackAppLaunchedEvent() =
        sdkWrapper.trackEvent(EVENT_APP_LAUNCHED)

    fun trackProfilingAfterRegistrationFinishedEvent() =
        sdkWrapper.trackEvent(EVENT_REGISTRATION_FINISHED)

    fun trackQuizFinishedEvent() =
        sdkWrapper.trackEvent(EVENT_QUIZ_FINISHED)

    fun trackCourseStartedEvent() =
        sdkWrapper.trackEvent(EVENT_COURSE_STARTED)

    fun trackMyFutureViewedEvent() =
        sdkWrapper.trackEvent(EVENT_MYFUTURE)

    fun trackMyFutureTabClickedEvent() =
        sdkWrapper.trackEvent(EVENT_MYFUTURE_TAB_CLICKED)

    fun trackFamilyParentUpdatedPlaceholder() =
        sdkWrapper.trackEvent(EVENT_FAMILY_PARENT_UPDATED_PLACEHOLDER)

    /**
     * These forwards expect to be called from the matching callbacks of each activity, so the SDK
     * can follow what is in the foreground and receive new intents.
     */
    fun onActivityStart(activity: Activity) =
        sdkWrapper.onActivityStart(activity)

    fun onActivityStop(activity: Activity) =
        sdkWrapper.onActivityStop(activity)

    fun onActivityDestroy(activity: Activity) =
        sdkWrapper.onActivityDestroy(activity)

    fun onActivityNewIntent(activity: Activity, intent: Intent?) =
        sdkWrapper.onActivityNewIntent(activity, intent)

    fun requestNotificationPermission(context: Context) =
        sdkWrapper.requestNotificationPermission(context)
}
