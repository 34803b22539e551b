/*
 * Shows one web page inside a dialog-styled activity with a toolbar, sliding up on open and down
 * on finish. The caller passes the address through EXTRA_URL, and initActivity inflates the
 * layout, configures the WebView and its two clients, then loads that address. Each navigation
 * goes through isUrlForSystem: plain http(s) pages stay in the WebView, while store links, sign-up
 * and auth-token deeplinks, file links and other schemes go to letSystemHandleUrl, which hands
 * them to another activity and may finish this one. A file input in the page opens a system
 * chooser, and its result comes back through onActivityResult to the callback held in
 * fileChooserPathCallback.
 */
package com.jaldevan.balthazar.android.ui.main.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.databinding.ActivityWebviewDialogBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.main.DeeplinkUtils

import timber.log.Timber

/**
 * Open, with protected helpers and an open displayUrl, so subclasses can reuse the URL routing and
 * change how the address is shown.
 */
open class WebviewDialogActivity : BaseMvpActivity<Mvp.IPresenter<*>>() {

    companion object {

        //<editor-fold desc="Constants">

        const val EXTRA_URL = "EXTRA_URL"

        //</editor-fold>

        //<editor-fold desc="Start Activity">

        fun start(context: Context?, url: String?) {
            // The intent is built even for a null context, but it is only launched when the
            // context is non-null. Launch failures are logged and not rethrown, and the slide-up
            // transition is applied only when the context is an Activity.
            val starter = Intent(context, WebviewDialogActivity::class.java)
            starter.putExtra(EXTRA_URL, url)
            if(context != null) {
                try {
                    context.startActivity(starter)
                    if(context is Activity) {
                        context.overridePendingTransition(R.anim.slide_up, 0)
                    }
                } catch (e: Exception) { Timber.e("Could not open url for webview $url")}
            }
        }

        /**
         * Returns the same intent as start without launching it, so the caller decides how to
         * start it.
         */
        fun getStartingIntent(context: Context?, url: String?): Intent {
            val starter = Intent(context, WebviewDialogActivity::class.java)
            starter.putExtra(EXTRA_URL, url)
            if(context != null) {
                try {
                    if(context is Activity) {
                        context.overridePendingTransition(R.anim.slide_up, 0)
                    }
                } catch (e: Exception) { Timber.e("Could not open url for webview $url")}
            }
            return starter
        }

        //</editor-fold>
    }

    //<editor-fold desc="Variables">

    private lateinit var binding: ActivityWebviewDialogBinding

    /**
     * Address from the launch intent; letSystemHandleUrl compares against it to decide whether an
     * external hand-off also closes this activity.
     */
    protected var url : String? = null

    /**
     * Page currently shown, set in onPageStarted for in-WebView pages only; it feeds the toolbar
     * title, the SSL log and the menu's open-in-browser action.
     */
    private var currentPageUrl : String? = null

    /**
     * Ties the chooser result in onActivityResult to the pending page callback; at most one
     * callback is held at a time.
     */
    private val REQUEST_CODE_FILE_CHOOSER = 101
    private var fileChooserPathCallback : (ValueCallback<Array<Uri>>)? = null
    private var fileChooseUpload: (ValueCallback<Uri>)? = null

    //</editor-fold>

    //<editor-fold desc="Activity lifecycle">

    @SuppressLint("JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Slide-up enter animation, with no animation for the activity underneath.
        overridePendingTransition(R.anim.slide_up, 0)

        initActivity()
    }

    fun initActivity() {
        binding = ActivityWebviewDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        initWebviewSettings(binding.webview)

        binding.webview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A null request becomes an empty string, which is not a network URL, so
                // isUrlForSystem returns true and the navigation is consumed.
                val urlToLoad = request?.url?.toString() ?: ""
                Timber.d("WebviewDialogActivity - urlToLoad $urlToLoad")

                val urlForSystem = isUrlForSystem(urlToLoad)
                if(urlForSystem) {
                    letSystemHandleUrl(urlToLoad, binding.webview)
                }
                // True stops the WebView from loading the address itself; false lets it navigate
                // normally.
                return urlForSystem
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // System URLs are skipped so the error text, title and currentPageUrl keep the
                // last real page.
                if(!isUrlForSystem(url)) {
                    super.onPageStarted(view, url, favicon)
                    binding.txtError.visibility = View.GONE
                    currentPageUrl = url

                    displayUrl(currentPageUrl)
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Hidden after every finished page, not only the first load.
                binding.progressBar.visibility = View.GONE
                super.onPageFinished(view, url)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)

                Timber.e("SSL error on loading url $currentPageUrl :  ${error?.toString()}")
            }
        }

        initWebChromeClient(binding.webview)

        // An outside tap closes the activity through finish, so it still gets the slide-down exit.
        setFinishOnTouchOutside(true)

        // Without the extra, no toolbar is set up and nothing is loaded.
        url = intent?.getStringExtra(EXTRA_URL)
        url?.let {
            currentPageUrl = it

            setupToolbar(it)

            // Shown before loading; onPageFinished hides it.
            binding.progressBar.visibility = View.VISIBLE
            binding.webview.loadUrl(it)
        }
    }

    override fun onBackPressed() {
        try {
            // Back walks the WebView history first and only leaves the activity when there is
            // none.
            if (binding.webview.canGoBack()) {
                binding.webview.goBack()
            } else {
                super.onBackPressed()
            }
        } catch (e: Exception) {
            Timber.e("Could not go back on webview ??")
            try {
                super.onBackPressed()
            } catch (e: Exception) {
                Timber.e("Could not execute super.onBackPressed() ??")
            }
        }
    }

    override fun finish() {
        // Every exit reports RESULT_OK, whether by back, an outside tap or the toolbar cross.
        setResult(Activity.RESULT_OK)

        overridePendingTransition(0, R.anim.slide_down)

        super.finish()
    }

    //</editor-fold>

    //<editor-fold desc="Webview settings">

    @SuppressLint("SetJavaScriptEnabled")
    protected fun initWebviewSettings(webView: WebView) {
        // Third-party cookies are accepted for this WebView only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

        // WebView settings
        webView.settings.apply {
            defaultTextEncodingName = "utf-8"
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setGeolocationEnabled(true)
            databaseEnabled = true
            domStorageEnabled = true
            allowUniversalAccessFromFileURLs = false
            // Together with useWideViewPort, pages are laid out at their own viewport width and
            // zoomed out to fit the screen.
            loadWithOverviewMode = true
            useWideViewPort = true

            // Pinch zoom works, but the on-screen zoom buttons stay hidden.
            builtInZoomControls = true
            displayZoomControls = false
        }
    }


    protected fun initWebChromeClient(webView: WebView) {
        webView.apply {
            webChromeClient = object : WebChromeClient() {
                override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
                    try {
                        // A chooser still pending is answered with null before the new one
                        // replaces it, so the page is never left waiting on two callbacks.
                        if (fileChooserPathCallback != null) {
                            fileChooserPathCallback!!.onReceiveValue(null)
                        }
                        fileChooserPathCallback = filePathCallback

                        var contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
                        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
                        // Any MIME type is offered; fileChooserParams is not read.
                        contentSelectionIntent.type = "*/*"

                        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
                        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)

                        startActivityForResult(chooserIntent, REQUEST_CODE_FILE_CHOOSER)

                        // True promises the page an answer later, which onActivityResult delivers.
                        return true
                    }
                    catch (e: Exception) {
                        Timber.e("Could not open file choose from webview")
                    }

                    // Reached only when launching the chooser threw.
                    return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        try {
            // Stays null on cancel or missing data, which tells the page that no file was chosen;
            // for example RESULT_CANCELED passes null to the callback.
            var results: Array<Uri>? = null
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
                    if (fileChooserPathCallback == null) {
                        return
                    }
                    val dataString = intent?.dataString
                    if (dataString != null) {
                        // Only the result's data URI is read, so at most one file is returned.
                        results = arrayOf(Uri.parse(dataString))
                    }
                }
            }

            fileChooserPathCallback!!.onReceiveValue(results)
            // Cleared so the next chooser does not try to cancel a callback that has already been
            // answered.
            fileChooserPathCallback = null
        } catch (e: Exception) {
            Timber.e("Could not upload file from device")
        }
    }

    //</editor-fold>

    //<editor-fold desc="Url handling">

    protected fun isNetworkUrl(url: String?): Boolean {
        return (url?.startsWith("http://") == true) || (url?.startsWith("https://") == true)
    }

    protected fun isUrlForSystem(url: String?): Boolean {
        return if(url?.startsWith(IntentUtils.PLAY_STORE_URL) == true) {
            true
        }
        else if(isNetworkUrl(url) && !IntentUtils.isUrlToFile(url)) {
            DeeplinkUtils.isDeeplinkSignUp(this, url) || DeeplinkUtils.isDeeplinkAuthToken(this, url)
        }
        else {
            true
        }
    }

    /**
     * Checks the same cases in the same order as isUrlForSystem. The caller in
     * shouldOverrideUrlLoading does not use the returned value.
     */
    protected fun letSystemHandleUrl(url: String, view: WebView): Boolean {
        if(url.startsWith(IntentUtils.PLAY_STORE_URL)) {
            val starter = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // If no app can open the store link, nothing is started and the method falls through
            // to return false.
            if (starter.resolveActivity(packageManager) != null) {

                view.stopLoading()
                startActivity(starter)
                this.url?.let {
                    // The activity stays open when it was launched for a different address that
                    // does not start with the deeplink base string; otherwise it finishes after
                    // the hand-off.
                    if(it != url && !it.startsWith(getString(com.jaldevan.testsdefrancaisv2.R.string.appsflyer_deeplink_base))) {
                        return true
                    }
                    finish()
                }
                return true
            }
        }
        else if(DeeplinkUtils.isDeeplinkSignUp(this, url)) {
            // The userId and provider query values go to the sign-up destination, and this
            // activity closes.
            navigateTo(NavigableDestination.SignUpWithUserId(DeeplinkUtils.findQueryValue(url, "userId"), DeeplinkUtils.findQueryValue(url, "provider")))
            finish()
        }
        else if(DeeplinkUtils.isDeeplinkAuthToken(this, url)) {
            // The whole URL is passed to sign-in.
            navigateTo(NavigableDestination.SignIn(url, true))
            finish()
        }
        else if(!isNetworkUrl(url) || IntentUtils.isUrlToFile(url)) {
            try {
                // URI_INTENT_SCHEME parses both intent: URIs and plain custom schemes into an
                // Intent.
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // With component and selector cleared and the browsable category added,
                    // resolution depends only on the action, data and categories, never on a class
                    // named in the URI.
                    intent.component = null
                    intent.selector = null

                    view.stopLoading()

                    // MATCH_DEFAULT_ONLY matches only activities that accept the default category,
                    // which startActivity requires for implicit intents.
                    val info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                    if (info != null) {
                        startActivity(intent)
                        this.url?.let {
                            if(it != url && !it.startsWith(getString(com.jaldevan.testsdefrancaisv2.R.string.appsflyer_deeplink_base))) {
                                return true
                            }
                            finish()
                        }
                    } else {
                        if(url.startsWith("msteams://")) {
                            handleMSTeams(url)
                        }
                        else {
                            // For intent: URIs, a browser_fallback_url extra is loaded in this
                            // WebView when no app can handle the link.
                            val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                            if (fallbackUrl != null) {
                                view.loadUrl(fallbackUrl)
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                Timber.e("Can't resolve $url")
                // A parse failure for this scheme still gets the https rewrite.
                if(url.startsWith("msteams://")) {
                    handleMSTeams(url)
                }
            }
            // Every URL that reaches this branch counts as handled, even when nothing was opened.
            return true
        }

        return false
    }

    // Opens the Teams link in the browser by switching its scheme to https
    private fun handleMSTeams(msTeamsUrl: String) {
        val teamsUrl = msTeamsUrl.replaceFirst("msteams://", "https://")
        startActivity(IntentUtils.createUrlIntent(teamsUrl))
    }

    //</editor-fold>

    //<editor-fold desc="Toolbar">

    private fun setupToolbar(url: String) {
        val activityToolbar = binding.activityToolbar

        // The built-in title is hidden because the address is shown in activityToolbarTitle
        // instead.
        setSupportActionBar(activityToolbar)

        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
            // The up indicator is a cross, and tapping it finishes the activity.
            it.setHomeAsUpIndicator(R.drawable.btn_ads_cross)
        }

        activityToolbar.setNavigationOnClickListener {
            finish()
        }

        val ctx = this
        activityToolbar.run {
            // Tints the overflow menu button with the text colour.
            UIUtils.colorizeToolbarOverflowButton(activityToolbar, ContextCompat.getColor(ctx, R.color.colorText))
        }


        displayUrl(url)
    }


    /**
     * A null address leaves the current title unchanged.
     */
    protected open fun displayUrl(fullUrl: String?) {
        fullUrl?.let {
            binding.activityToolbarTitle.text = fullUrl
        }
    }

    //</editor-fold>

    //<editor-fold desc="Menu">

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate menu, add items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_webview_dialog, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Every item opens currentPageUrl externally, and the return value is still the base class's.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any menu item opens the current page in the web browser
        currentPageUrl?.let {
            try {
                startActivity(IntentUtils.createUrlIntent(it))
            }
            catch (ex: Exception) {
                Timber.e("Error handling URL in Web Browser")
            }
        }

        return super.onOptionsItemSelected(item)
    }

    //</editor-fold>

    //<editor-fold desc="Mvp">

    override fun isConnectedActivity(): Boolean {
        // Base-class hooks: not a connected activity, no forced orientation, and no presenter is
        // created.
        return false
    }

    override fun hasForcedOrientation(): Boolean {
        return false
    }

    override fun createPresenter(): Mvp.IPresenter<*>? {
        return null
    }

    //</editor-fold>
}
