/*
 * Implements every member of the attribution wrapper contract without doing anything: it reports
 * an empty provider name and no UID, ignores all input and never invokes the deeplink callbacks.
 */
package com.jaldevan.balthazar.android.attribution.service

import com.jaldevan.balthazar.android.user.model.User

class NoAttributionSDKWrapper : IAttributionSDKWrapper {

    override val providerName: String
        get() = ""

    override val providerUID: String?
        get() = null

    override fun initSDK(apiKey: String?) {
        // nothing
    }

    override fun setUser(user: User?) {
        // nothing
    }

    override fun setPushToken(pushToken: String?) {
        // nothing
    }

    /**
     * The callback is dropped, so code waiting on it gets no result.
     */
    override fun checkDeeplinkDeferred(onDeeplinkDeferredFound: (String) -> Unit) {
        // nothing
    }

    override fun checkDeeplinkValue(onDeeplinkValueFound: (String) -> Unit) {
        // nothing
    }

    override fun trackEvent(eventName: String, eventParams: Map<String, Any?>?) {
        // nothing
    }
}
