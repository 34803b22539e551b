/*
 * Implements IPushNotificationSDKWrapper with no provider behind it. Every method does nothing,
 * except that providerName and getProviderInstallationId both give the literal "none". Code
 * written against the interface therefore runs unchanged without any push SDK.
 */
package com.jaldevan.balthazar.android.notifications.push.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.jaldevan.balthazar.android.user.model.User

/**
 * Fake Push Notification SDK
 */
class NoPushNotificationSDKWrapper : IPushNotificationSDKWrapper {

    override val providerName = "none"

    override fun initSDK(
        context: Context?,
        apiKey: String?,
        defaultNotificationChannelId: String,
        notificationIconResId: Int,
        appMainColor: Int,
        appDeeplinkScheme: String,
        appDeeplinkHost: String,
        deeplinkToHome: String,
        onPushTokenReceived: ((pushToken: String?) -> Unit)?
    ) {
    }

    override fun handlePushReceivedIntent(context: Context, intent: Intent, notificationIconResId: Int, appMainColor: Int, appDeeplinkScheme: String, appDeeplinkHost: String, deeplinkToHome: String) {
        // Nothing to do
    }

    /**
     * Returns a non-null string rather than null, so a null check on the result cannot tell that
     * push is off.
     */
    override fun getProviderInstallationId(): String? {
        return "none"
    }

    override fun setUser(user: User?) {
    }

    override fun clearUser() {
    }

    override fun trackEvent(eventName: String) {
    }

    override fun onActivityStart(activity: Activity) {
    }

    override fun onActivityStop(activity: Activity) {
    }

    override fun onActivityDestroy(activity: Activity) {
    }

    override fun onActivityNewIntent(activity: Activity, intent: Intent?) {
    }

    override fun requestNotificationPermission(context: Context) {
    }
}
