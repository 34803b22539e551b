/*
 * Renders HTML built from Mustache templates and plays page videos full screen over the hosting
 * activity. loadMustacheTemplate fills a template from the "MathJax/" asset folder, swaps in
 * cached images and audio, and hands the result to loadHtml. When the view's context is an
 * Activity, that call also installs a fresh BalthazarWebClient. That client moves a video's custom
 * view into the activity's root view, rotates the screen and blackens the status bar, and undoes
 * all of it on hide. Set listeners before loading a template, and expect the view to be destroyed
 * once it is detached from the window.
 */
package com.jaldevan.balthazar.android.ui.core.webview

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout

import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.utils.MustacheUtils

import timber.log.Timber

class BalthazarWebView : WebView {

    /**
     * Created only by loadMustacheTemplate, and only for an Activity context; onBackPressed
     * reports false while this is null.
     */
    private var chromeClient: BalthazarWebClient? = null

    private var onWebviewScrollChangedListener: OnWebviewScrollChangeListener? = null

    /**
     * Captured when loadMustacheTemplate builds the chrome client, so a listener set later reaches
     * the video client only after the next template load.
     */
    private var onVideoFullScreenChangedListener: OnVideoFullScreenListener? = null
    /**
     * Stays null until setJaldeVanAsBaseUrl is called. It is the base URL that loadHtml
     * passes to loadDataWithBaseURL.
     */
    private var htmlBaseUrl: String? = null

    companion object {
        private const val NOMAD_EDUCATION_BASE_URL = "https://www.learning-app.example"
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    /**
     * Each constructor calls this, so every instance runs JavaScript and may read local files
     * whichever way it was inflated.
     */
    private fun initView(context: Context) {
        // Setup the view.
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
    }

    fun loadMustacheTemplate(template: BalthazarWebViewTemplate, mustacheData: Any?) {
        val htmlString =
            MustacheUtils.computeHtmlString(
                context,
                "MathJax/" + template.htmlFileName,
                mustacheData
            )
        // Each call replaces any previous chrome client; since context is already an Activity
        // here, getActivityContext just returns it.
        if (context is Activity) {
            // Null data, or data that isn't BaseMustacheData, counts as having no DailyMotion
            // video, so the client keeps forcing landscape.
            val hasDailyMotionVideo =
                (mustacheData as? BaseMustacheData)?.containsDailyMotionVideo() ?: false
            chromeClient =
                BalthazarWebClient(
                    getActivityContext(context),
                    onVideoFullScreenChangedListener,
                    hasDailyMotionVideo
                )
            webChromeClient = chromeClient
        }

        // Applied to the whole rendered HTML string, after the Mustache pass.
        val htmlContent = MustacheUtils.useImgsAndAudioFromCache(context, htmlString)
        loadHtml(htmlContent)
    }

    /**
     * A null html loads an empty document rather than failing.
     */
    fun loadHtml(html: String?) {
        loadDataWithBaseURL(
            htmlBaseUrl,
            html ?: "",
            "text/html",
            "utf-8",
            "about:blank"
        )
    }

    fun evaluateJavascriptCompat(jsToEvaluate: String) {
        // No result callback is passed, so any value the script returns is discarded.
        this.evaluateJavascript(jsToEvaluate, null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }

    /**
     * Releases the chrome client and destroys the web view once it leaves the window.
     */
    override fun onDetachedFromWindow() {
        // The client drops its activity before the view is destroyed; a failing destroy is only
        // logged, and a destroyed WebView cannot be loaded again.
        super.onDetachedFromWindow()
        chromeClient?.onDestroy()
        webChromeClient = null
        try {
            removeAllViews()
            destroy()
        } catch (e: Exception) {
            Timber.e("Error when destroying webview")
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onWebviewScrollChangedListener?.onScrollChange(this, l, t, oldl, oldt)
    }

    /**
     * Full-screen video handler; a non-null mCustomView means a video is currently shown over the
     * activity.
     */
    class BalthazarWebClient(
        private var activity: Activity?,
        private val fullScreenListener: OnVideoFullScreenListener?,
        val containsDailyMotionEmbedVideo: Boolean
    ) : WebChromeClient() {

        private var mCustomView: View? = null
        private var mCustomViewCallback: CustomViewCallback? = null
        /**
         * Saved by onShowCustomView and written back by onHideCustomView.
         */
        private var mOriginalOrientation: Int = 0
        private var mOriginalStatusBarColor: Int = 0

        override fun onShowCustomView(
            view: View,
            callback: CustomViewCallback
        ) {
            // A second show request while a video is up closes the current one and drops the new
            // view and its callback.
            if (mCustomView != null) {
                onHideCustomView()
                return
            }
            mCustomView = view

            // Remember the current orientation so it can be restored when hiding the video
            mOriginalOrientation = activity?.requestedOrientation
                ?: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            mCustomViewCallback = callback

            // Forces orientation to landscape when the screen is in portrait
            if (!containsDailyMotionEmbedVideo) { // Daily motion videos never rotate the screen
                activity?.let { currentActivity ->
                    mCustomView?.apply {
                        // Rotates only when the device is in portrait and the view's class name
                        // doesn't end in "FullScreenView"; a failing orientation request is
                        // ignored.
                        if (currentActivity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            if (!this.javaClass.simpleName.endsWith("FullScreenView")) {
                                try {
                                    activity?.requestedOrientation =
                                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                } catch (ignored: Exception) {
                                }
                            }
                        }
                    }
                }
            }

            mCustomView?.setBackgroundColor(Color.BLACK)

            // Changes status bar color to black
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Only on API 26 and up; the saved color defaults to 0 when there is no window.
                mOriginalStatusBarColor = activity?.window?.statusBarColor ?: 0
                activity?.window?.statusBarColor = Color.parseColor("#000000")
            }

            // Adds the video view to the activity root after a short delay
            Handler().postDelayed({
                try {
                    getActivityRootView(activity)?.addView(
                        mCustomView,
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    )
                } catch (e: Exception) {
                    Timber.e("Error resizing video view in webview")
                }
            }, 150)

            // Notify listener
            fullScreenListener?.onVideoFullScreenChanged(true)
        }

        /**
         * Poster image shown before playback, decoded from the module's drawable through the
         * activity's resources.
         */
        override fun getDefaultVideoPoster(): Bitmap? {
            return BitmapFactory.decodeResource(
                activity?.resources,
                R.drawable.ic_close_white_24dp
            )
        }

        override fun onHideCustomView() {
            val rootView: ViewGroup? = getActivityRootView(activity)
            rootView?.removeView(mCustomView)

            // Clearing this first makes onBackPressed report false from here on.
            mCustomView = null

            // Mirrors the show path: DailyMotion content never changed the orientation, so it is
            // left alone.
            if (!containsDailyMotionEmbedVideo) {
                // Restore original orientation
                try {
                    activity?.requestedOrientation = mOriginalOrientation
                } catch (ignored: Exception) {
                }
            }

            // Restore original status bar color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity?.window?.statusBarColor = mOriginalStatusBarColor
            }

            // Tells the WebView the custom view is gone; nulling the callback keeps a repeated
            // hide from signalling twice.
            mCustomViewCallback?.onCustomViewHidden()
            mCustomViewCallback = null

            // Notify listener
            fullScreenListener?.onVideoFullScreenChanged(false)
        }

        /**
         * Returns the first child of android.R.id.content. Any failure, including a null activity
         * or a non-ViewGroup child, falls back to the window's decor view, or null.
         */
        private fun getActivityRootView(activity: Activity?): ViewGroup? =
            try {
                (activity?.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0) as ViewGroup
            } catch (e: Exception) {
                activity?.window?.decorView as? ViewGroup
            }

        /**
         * True means a full-screen video was closed, so the caller should consume the back press.
         */
        fun onBackPressed(): Boolean {
            return if (mCustomView != null) {
                onHideCustomView()
                true
            } else {
                false
            }
        }

        fun onDestroy() {
            // Afterwards the orientation, status bar and root-view steps all skip themselves
            // through the null activity.
            activity = null
        }
    }

    fun onBackPressed(): Boolean = chromeClient?.onBackPressed() == true

    fun setJaldeVanAsBaseUrl() {
        htmlBaseUrl = NOMAD_EDUCATION_BASE_URL
    }

    fun setOnVideoFullScreenChangedListener(onVideoFullScreenChangedListener: OnVideoFullScreenListener?) {
        this.onVideoFullScreenChangedListener = onVideoFullScreenChangedListener
    }

    fun setOnWebviewScrollChangedListener(listener: OnWebviewScrollChangeListener?) {
        onWebviewScrollChangedListener = listener
    }

    private fun getActivityContext(context: Context?): Activity? {
        if (context == null) return null
        if (context is Activity) return context
        // Walks the ContextWrapper chain through baseContext to the first Activity, and returns
        // null if the chain ends without one.
        return if (context is ContextWrapper) getActivityContext(context.baseContext) else null
    }

    interface OnVideoFullScreenListener {
        fun onVideoFullScreenChanged(isFullScreen: Boolean)
    }

    interface OnWebviewScrollChangeListener {
        fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int)
    }

}
