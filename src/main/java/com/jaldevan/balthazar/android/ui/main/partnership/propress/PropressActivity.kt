/*
 * Shows the kiosk web page in a WebView. onCreate inflates the layout and configures the WebView,
 * then asks the presenter to load data, which calls back loadPage with the configured URL. When a
 * page starts loading at the redirect URL, the client stops it, clears history and asks the
 * presenter again, so the configured page reloads instead. lastPageFinished records the latest
 * finished URL, and back handling uses it to leave the activity rather than step back through the
 * redirect page.
 */
package com.jaldevan.balthazar.android.ui.main.partnership.propress

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentAboutBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.user.service.UserSessionManager

class PropressActivity : BaseMvpActivity<PropressMvp.IPresenter>(), PropressMvp.IView {

    private lateinit var binding: FragmentAboutBinding
    /**
     * Null until the first page finishes loading.
     */
    private var lastPageFinished: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FragmentAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Settings must be applied before loadData, because the presenter calls loadPage directly
        // within loadData.
        initWebviewSettings()

        presenter?.loadData()
    }

    /**
     * Both casts throw ClassCastException if the provider returns a different type for these
     * features.
     */
    override fun createPresenter(): PropressMvp.IPresenter {
        return PropressPresenter(
            ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService,
            ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
        )
    }

    /**
     * Init web view properties
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebviewSettings() {
        val cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager.setAcceptThirdPartyCookies(binding.contentWebView, true)
        binding.contentWebView.apply {
            settings.defaultTextEncodingName = "utf-8"
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            webViewClient = WebViewClient()
            webChromeClient = object : WebChromeClient() {}

            settings.setGeolocationEnabled(true)
            @Suppress("DEPRECATION")
            settings.databaseEnabled = true
            settings.domStorageEnabled = true
            settings.allowUniversalAccessFromFileURLs = true

            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    return false
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    // Exact string comparison: the same address with a different query or fragment
                    // does not trigger the reload.
                    if (PROPRESS_URL_REDIRECT == url) {
                        // Redirect url
                        binding.contentWebView.stopLoading()
                        binding.contentWebView.clearHistory()
                        // Starts loading the configured URL from inside this callback, through the
                        // presenter calling loadPage.
                        presenter?.loadData()
                        binding.contentWebView.clearHistory()

                    } else {
                        super.onPageStarted(view, url, favicon)
                    }
                }

                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?
                ): WebResourceResponse? {
                    return super.shouldInterceptRequest(view, request)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    lastPageFinished = url
                    super.onPageFinished(view, url)
                }
            }
        }

        CookieManager.getInstance().setAcceptThirdPartyCookies(binding.contentWebView, true)
    }

    /**
     * Called by the presenter from loadData.
     */
    override fun loadPage(url: String, memberToken: String?) {
        binding.contentWebView.loadUrl(url)
    }

    override fun onBackPressed() {
        // For example, once the redirect page has finished loading, back closes the activity even
        // though the WebView still has history.
        if (binding.contentWebView.canGoBack() && PROPRESS_URL_REDIRECT != lastPageFinished) {
            binding.contentWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    companion object {

        private const val PROPRESS_URL_REDIRECT = "https://kiosk.example/#/"

        fun getStartingIntent(context: Context): Intent {
            return Intent(context, PropressActivity::class.java)
        }
    }
}
