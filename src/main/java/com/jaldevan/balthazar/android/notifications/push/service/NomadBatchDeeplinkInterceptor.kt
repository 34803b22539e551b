/*
 * Turns a deeplink from a Batch push into the Intent that opens the app. getIntent rewrites the
 * link into the app's scheme and host. It reads forceSync and contentId from the launching
 * activity's "batchPushPayload" bundle and adds extras that tell the app to sync first, open a
 * WebView URL, or process a link after sync. With neither a deeplink nor a forceSync value it uses
 * the launcher intent, and any exception makes it return null.
 */
package com.jaldevan.balthazar.android.notifications.push.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.app.TaskStackBuilder
import com.batch.android.BatchDeeplinkInterceptor
import com.jaldevan.balthazar.android.core.utils.TextUtils
import timber.log.Timber

class NomadBatchDeeplinkInterceptor(
    private val appDeeplinkScheme: String,
    private val appDeeplinkHost: String,
    private val deeplinkToHome: String
) : BatchDeeplinkInterceptor {

    override fun getIntent(context: Context, deeplinkReceived: String): Intent? {
        return try {
            // Reassigned by the branches below, and its final value becomes the data of the VIEW
            // intent.
            var deeplink: String? = deeplinkReceived
            var deeplinkToProcessAfterSync: String? = null
            var urlForWebView = ""
            // This is null when the context is not an Activity or the payload lacks the key, and
            // then the deeplink is opened directly with no sync extras.
            val forceSymchro: String? = getStringValueFromPayload(context, "forceSync")
            // Checks run in this order: app host prefix, then web URLs, then the "jaldevan-"
            // scheme. Anything else is kept unchanged.
            if (!TextUtils.isEmpty(deeplink) && deeplink!!.startsWith(appDeeplinkHost)) {
                // Received deeplink format: "[APP_HOST]/container/level-detail/[idUnit]"
                // It should be transformed to "[APP_SCHEME]://[APP_HOST]/container/level-detail/[idUnit]"
                deeplink = "${appDeeplinkScheme}://" + deeplink
            } else if (!TextUtils.isEmpty(deeplink) &&
                (deeplink!!.startsWith("https://") || deeplink.startsWith("http") ||
                    deeplink.startsWith("www."))
            ) {
                // URLs sent in WebView
                if (deeplink.startsWith("www")) {
                    deeplink = "https://$deeplink"
                }
                urlForWebView = deeplink
                // The intent itself opens the home deeplink, and the web address travels only in
                // the WebView extra.
                deeplink = "${appDeeplinkScheme}://" + appDeeplinkHost + deeplinkToHome
            } else if (!TextUtils.isEmpty(deeplink) && deeplink!!.startsWith("jaldevan-")) {
                // We need to transform nomad deeplink to the corresponding current app scheme
                deeplink = transformNomadSchemeDeeplinkToCurrentAppScheme(deeplink, appDeeplinkScheme, appDeeplinkHost)
            }
            val intent: Intent?
            if (TextUtils.isEmpty(deeplink) && TextUtils.isEmpty(forceSymchro)) {
                // Intercepted, but we are not redirecting
                intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            } else {
                // Synchro with force Mode
                if (!TextUtils.isEmpty(forceSymchro)) {
                    // Keeps the already rewritten link for after the sync. If the deeplink was
                    // empty this stays empty, and the after-sync extras are skipped.
                    deeplinkToProcessAfterSync = deeplink
                    deeplink = "${appDeeplinkScheme}://" + appDeeplinkHost + deeplinkToHome
                }
                intent = Intent("android.intent.action.VIEW", Uri.parse(deeplink))
            }
            // getLaunchIntentForPackage can return null, and in that case no extras are set and
            // null is returned.
            intent?.let {
                val extras = Bundle()
                if (!TextUtils.isEmpty(forceSymchro)) {
                    extras.putString("EXTRA_PUSH_FORCE_SYNCHRO", forceSymchro)
                    if (!TextUtils.isEmpty(deeplinkToProcessAfterSync)) {
                        extras.putString("EXTRA_PUSH_DEEPLINK_TO_PROCESS_AFTER_SYNCHRO", deeplinkToProcessAfterSync)
                        extras.putString("EXTRA_PUSH_NOTIFICATION_SYNC_CONTENT_ID", getStringValueFromPayload(context, "contentId"))
                    }
                }
                if (!TextUtils.isEmpty(urlForWebView)) {
                    extras.putString("EXTRA_PUSH_NOTIFICATION_URL_FOR_WEBVIEW", urlForWebView)
                }

                it.putExtras(extras)
            }
            intent
        } catch (e: Exception) {
            Timber.e("Error intercepting deeplink from Push Notification")
            null
        }
    }

    override fun getFallbackIntent(context: Context): Intent? {
        return context.packageManager.getLaunchIntentForPackage(context.packageName)
    }

    override fun getTaskStackBuilder(context: Context, deeplink: String): TaskStackBuilder? {
        return null
    }

    private fun getStringValueFromPayload(context: Context, key: String): String? {
        var value: String? = null
        try {
            // Only an Activity context carries a launching intent. Any other context, a missing
            // bundle or key, or an exception all give null.
            value = (context as? Activity)?.intent?.getBundleExtra("batchPushPayload")?.getString(key)
        } catch (e: Exception) {
        }
        return value
    }

    private fun transformNomadSchemeDeeplinkToCurrentAppScheme(deeplink: String?, currentAppScheme: String, currentAppHost: String): String? {
        val target = deeplink?.substringAfter("://")?.let { rest ->
            rest.indexOfFirst { it == '/' || it == '?' || it == '#' }.let { i -> if (i < 0) "" else rest.substring(i) }
        }
        return if (!TextUtils.isEmpty(target)) {
            // Transforms "[NOMAD_SCHEME]://[APP_HOST]/student/home"
            // to the current app deeplink format: "[CURRENT_APP_SCHEME]://[CURRENT_APP_HOST]/student/home"
            "${currentAppScheme}://$currentAppHost$target"
        } else {
            // If nothing follows the host, the link is returned unchanged.
            deeplink
        }
    }
}
