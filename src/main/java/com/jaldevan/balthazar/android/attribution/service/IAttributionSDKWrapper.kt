/*
 * Declares the contract for an attribution provider wrapper: setup with an optional key, user and
 * push token updates, deeplink lookups reported through callbacks, and event tracking.
 */
package com.jaldevan.balthazar.android.attribution.service

import com.jaldevan.balthazar.android.user.model.User

interface IAttributionSDKWrapper {

    val providerName: String

    val providerUID: String?

    fun initSDK(apiKey: String?)

    fun setUser(user: User?)

    fun setPushToken(pushToken: String?)

    fun checkDeeplinkDeferred(onDeeplinkDeferredFound: (String) -> Unit)

    fun checkDeeplinkValue(onDeeplinkValueFound: (String) -> Unit)

    fun trackEvent(eventName: String, eventParams: Map<String, Any?>? = null)
}
