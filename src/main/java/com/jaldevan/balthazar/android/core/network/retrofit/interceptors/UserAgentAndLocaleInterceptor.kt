/*
 * Stamps every request with a User-Agent, the system locale, the app version, a fixed OS marker
 * and the device time zone, and adds an installation id once one has been set. The values come
 * from mutable fields that the setters update after construction. Requests sent before
 * setAppNameAndVersion runs carry the constructor's user agent and an empty version header.
 */
package com.jaldevan.balthazar.android.core.network.retrofit.interceptors

import android.content.res.Resources
import android.os.Build
import androidx.core.os.ConfigurationCompat
import okhttp3.Interceptor
import okhttp3.Response
import org.joda.time.DateTime
import java.io.IOException
import java.util.Locale

class UserAgentAndLocaleInterceptor : Interceptor {

    private var appVersion: String? = null
    private var appInstallationID: String? = null
    private var userAgent: String

    constructor() {
        // Default user agent, kept until setAppNameAndVersion replaces it.
        userAgent = "okhttp/3.12.0"
    }

    constructor(userAgent: String) {
        this.userAgent = userAgent
    }

    fun setAppNameAndVersion(appName: String?,
                             appVersion: String?,
                             webviewPackage: String?,
                             webviewVersion: String?) {
        this.appVersion = appVersion
        // For example, release 13, app "Shop" 2.1 and webview "wv" 90 give "Android/13 Shop/2.1
        // wv/90", with two spaces before the webview part; null arguments print as "null".
        this.userAgent = java.lang.String.format(Locale.US, "Android/%s %s/%s  %s/%s", Build.VERSION.RELEASE, appName, appVersion, webviewPackage, webviewVersion)
    }

    @Throws(IOException::class, CloneNotSupportedException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()
        val newRequest = requestBuilder
                .header("User-Agent", userAgent)
                .header("Locale", getDeviceLocale())
                .header("nomad-app-version", appVersion ?: "")
                .header("nomad-app-os", "android")
                .header("nomad-timezone", getDeviceTimezone())
        // The header is left out entirely when the id is null or empty, unlike the version header,
        // which is sent as an empty string.
        if(appInstallationID != null && appInstallationID!!.isNotEmpty()) {
            newRequest.header("nomad-install-id", appInstallationID ?: "")
        }
        return chain.proceed(newRequest.build())
    }

    private fun getDeviceLocale(): String {
        return  try {
            // Reads the first locale of the system configuration, not the app's own.
            // Locale.toString gives a value such as "fr_FR", and a null entry prints as "null".
            // Any exception falls back to the JVM default locale.
            val systemLocale: Locale? = ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0)
            systemLocale.toString()
        }catch(e: Exception) {
            Locale.getDefault().toString()
        }
    }

    private fun getDeviceTimezone(): String {
       return try{
           // Joda's DateTimeZone.toString returns the zone ID, such as "Europe/Paris"; any failure
           // sends an empty header value.
           val timeZone = DateTime().zone
           (timeZone?.toString() ?: "")
       }catch(e: Exception) {
           ""
       }
    }

    fun setApplicationInstallationID(appInstallationID: String?) {
        this.appInstallationID = appInstallationID
    }
}
