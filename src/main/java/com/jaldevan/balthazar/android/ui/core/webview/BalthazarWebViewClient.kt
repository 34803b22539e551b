package com.jaldevan.balthazar.android.ui.core.webview

import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

import com.jaldevan.balthazar.android.ui.core.CoreUIModuleConfiguration
import com.jaldevan.balthazar.android.ui.core.R

import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.net.URLDecoder

import timber.log.Timber

open class BalthazarWebViewClient(webViewClientListener: WebViewClientListener) : WebViewClient() {

    interface WebViewClientListener {
        fun launchUrlIntent(redirectUrl: String, openInExternalWebBrowser: Boolean = false)
        fun openImageUrl(url: String)
        fun onPageFinishedLoading()
        fun onVideoStarted(videoUrl: String, videoId: String) {
            // Implemented in subclasses
        }
    }

    companion object {
        const val NOMAD_EDUCATION_SCHEME = "jaldevan://"
        const val IMG_FULLSCREEN_PATH = "openImageFullScreen?src="
        const val VIDEO_STARTED_PATH = "sponsorinfo/videoStarted?"
        const val NOMAD_EDUCATION_URL_SCHEME_REGEX = "jaldevan-.+://"
    }

    private val jaldeVanUrlSchemePattern: Regex? by lazy { NOMAD_EDUCATION_URL_SCHEME_REGEX.toRegex() }

    val webViewClientListener = WeakReference(webViewClientListener)

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (url.startsWith(NOMAD_EDUCATION_SCHEME)) {
            val jaldeVanSchemelessUrl = url.substring(NOMAD_EDUCATION_SCHEME.length)
            if (jaldeVanSchemelessUrl.startsWith(IMG_FULLSCREEN_PATH)) {
                val imageUrl =
                    jaldeVanSchemelessUrl.substring(IMG_FULLSCREEN_PATH.length)
                webViewClientListener.get()?.openImageUrl(imageUrl)
                return true
            } else if (jaldeVanSchemelessUrl.startsWith(VIDEO_STARTED_PATH)) {
                val videoStartedUri = Uri.parse(url)
                try {
                    val videoUrl = videoStartedUri.getQueryParameter("videourl")!!
                    val videoId = videoStartedUri.getQueryParameter("videoid")!!
                    webViewClientListener.get()?.onVideoStarted(videoUrl, videoId)
                    return true
                } catch (e: UnsupportedEncodingException) {
                    Timber.e("Could not parse Youtube params")
                }
            }
        }
        if (url.startsWith(CoreUIModuleConfiguration.appDeeplinkScheme) || url.startsWith(view.context.getString(R.string.app_deeplink_host)) || (jaldeVanUrlSchemePattern?.containsMatchIn(url) == true)) {
            webViewClientListener.get()?.launchUrlIntent(url)
        } else if (url.startsWith("http") || url.startsWith("https") || url.contains("mailto:")) {
            webViewClientListener.get()?.launchUrlIntent(url)
        }
        return true
    }

    override fun onPageFinished(view: WebView, url: String) {
        // The listener is notified on every finished load, including the initial HTML document.
        webViewClientListener.get()?.onPageFinishedLoading()
    }
}
