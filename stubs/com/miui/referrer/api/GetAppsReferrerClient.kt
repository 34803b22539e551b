// Stand-in for Xiaomi's GetApps install-referrer client (com.miui.referrer:homereferrer, not served), which the served
// AppsFlyer SDK links against. This host has no GetApps store, so a connection always reports the feature as not
// supported, as the client does on a phone without that store; AppsFlyer then goes on without that referrer.
package com.miui.referrer.api

import android.content.Context

class GetAppsReferrerClient private constructor() {
    private var connected = false

    fun startConnection(listener: GetAppsReferrerStateListener) {
        connected = false
        listener.onGetAppsReferrerSetupFinished(FEATURE_NOT_SUPPORTED)
    }

    fun isReady(): Boolean = connected

    fun getInstallReferrer(): GetAppsReferrerDetails = throw IllegalStateException("not connected to the GetApps store")

    fun endConnection() {
        connected = false
    }

    class Builder internal constructor(private val context: Context) {
        fun build(): GetAppsReferrerClient = GetAppsReferrerClient()
    }

    companion object {
        const val FEATURE_NOT_SUPPORTED = 2

        fun newBuilder(context: Context): Builder = Builder(context)
    }
}

interface GetAppsReferrerStateListener {
    fun onGetAppsReferrerSetupFinished(responseCode: Int)
    fun onGetAppsServiceDisconnected()
}

class GetAppsReferrerDetails(
    private val installReferrer: String?,
    private val referrerClickTimestampSeconds: Long,
    private val installBeginTimestampSeconds: Long,
) {
    fun getInstallReferrer(): String? = installReferrer
    fun getReferrerClickTimestampSeconds(): Long = referrerClickTimestampSeconds
    fun getInstallBeginTimestampSeconds(): Long = installBeginTimestampSeconds
    fun getReferrerClickTimestampServerSeconds(): Long = referrerClickTimestampSeconds
    fun getInstallBeginTimestampServerSeconds(): Long = installBeginTimestampSeconds
    fun getInstallVersion(): String? = null
}
