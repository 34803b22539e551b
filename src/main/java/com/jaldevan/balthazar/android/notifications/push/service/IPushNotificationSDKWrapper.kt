/*
 * Contract for the push SDK adapter. initSDK receives the API key, notification channel, icon,
 * colour and deep-link parts, and it reports the push token through onPushTokenReceived.
 * handlePushReceivedIntent gets the same display and deep-link values for an incoming push. The
 * remaining methods attach or clear the user, track named events, and receive activity start,
 * stop, destroy and new-intent calls.
 */
package com.jaldevan.balthazar.android.notifications.push.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.jaldevan.balthazar.android.user.model.User

/**
 * The push notification SDK behind PushNotificationService (FlavorFactory picks the
 * implementation).
 */
interface IPushNotificationSDKWrapper {

    val providerName: String

    fun initSDK(
        context: Context?,
        apiKey: String?,
        defaultNotificationChannelId: String,
        notificationIconResId: Int,
        appMainColor: Int,
        appDeeplinkScheme: String,
        appDeeplinkHost: String,
        deeplinkToHome: String,
        onPushTokenReceived: ((pushToken: String?) -> Unit)?
    )

    fun handlePushReceivedIntent(
        context: Context,
        intent: Intent,
        notificationIconResId: Int,
        appMainColor: Int,
        appDeeplinkScheme: String,
        appDeeplinkHost: String,
        deeplinkToHome: String
    )

    fun getProviderInstallationId(): String?

    fun setUser(user: User?)

    fun clearUser()

    fun trackEvent(eventName: String)

    fun onActivityStart(activity: Activity)

    fun onActivityStop(activity: Activity)

    fun onActivityDestroy(activity: Activity)

    fun onActivityNewIntent(activity: Activity, intent: Intent?)

    fun requestNotificationPermission(context: Context)
}
