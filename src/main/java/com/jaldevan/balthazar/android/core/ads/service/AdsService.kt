package com.jaldevan.balthazar.android.core.ads.service

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.jaldevan.balthazar.android.ads.IAdsSDKWrapper
import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.ads.cloudinary.CloudinaryCropType
import com.jaldevan.balthazar.android.core.ads.cloudinary.CloudinaryManager
import com.jaldevan.balthazar.android.core.appEvents.createAdRequestErrorAppEvent
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.ui.core.utils.ConnectivityUtils
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.UserLoginService
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import timber.log.Timber

/**
 * Single shared instance built through getInstance; it holds the loaded and preloaded ads, so
 * every caller sees the same ad state.
 */
class AdsService private constructor(
    context: Context,
    private val userSessionManager: UserSessionManager,
    val userLoginService: UserLoginService,
    private val adSDKWrapper: IAdsSDKWrapper,
    private val appEventsService: AppEventsService
) {
    private var googleAdversitingId: String? = null
    private val context: Context

    var interstitialAd: INomadAd? = null
        private set
    var interstitialAfterTabClickedDisplayedCount: Int = 0
    var preloadedInterstitialBitmap: Bitmap? = null
    private var interstitialTarget: Target? = null  // Picasso keeps its targets weakly

    private var nextQuizBannerAd: INomadAd? = null
    private var nextQuizInsterstitialAd: INomadAd? = null

    init {
        // Only the application context is kept, so the singleton never holds on to an Activity.
        this.context = context.applicationContext
    }

    /**
     * Load Interstitial Ad - can fail
     * Used when the [onAdLoaded] callback is fired when the ad is actually displayed
     *
     * We request the ad, store it, preload it and call [onAdLoaded] when the ad is fully displayed
     *
     * @param isTablet Is device tablet
     * @param onAdLoaded callback when ad is fully loaded and displayed
     * @param onAdFailedToLoad callback when ad failed to load (optionnal)
     */
    fun loadInterstitialAd(isTablet: Boolean, onAdLoaded: (ad: INomadAd) -> Unit, onAdFailedToLoad: (() -> Unit)? = null) {

        // Request interstitial ad
        loadAd(adsType = AdType.INTERSTITIAL,
            isTablet = isTablet,
            onAdLoaded = onAdLoaded,
            onAdFailedToLoad = onAdFailedToLoad,
            invokeCallbackOnAdLoaded = false,
            onAdReadyInternal = { ad ->
                interstitialAd = ad

                if (isTablet) {
                    // Tablets does not need the image: keep the ad and display it
                    onAdLoaded(ad)
                } else {
                    // Preload interstitial ad bitmap in Picasso cache so we can display it immediately when needed
                    interstitialAd?.let { currentAd ->
                        try {
                            // With no Cloudinary id the URL is empty and no Picasso load starts,
                            // so neither onAdLoaded nor onAdFailedToLoad is called from here.
                            getDownloadUrlForInterstitialAd(context, currentAd).takeIf { !TextUtils.isEmpty(it) }?.let { url ->
                                Picasso.get().load(url).into(object: Target {
                                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                                    }

                                    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                                        // interstitialAd stays set after a bitmap failure; only
                                        // the display callback is skipped.
                                        onAdFailedToLoad?.invoke()
                                    }

                                    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                                        // Save this bitmap and then send the callback to display it
                                        preloadedInterstitialBitmap = bitmap
                                        // onAdLoaded runs only after preloadedInterstitialBitmap
                                        // is filled, so the caller can show the image at once.
                                        onAdLoaded(currentAd)
                                    }
                                }.also { interstitialTarget = it })
                            }
                        } catch (e: Exception) {
                            // Exceptions here are only logged, and no callback is invoked.
                            Timber.e("Error preloading image into Picasso cache")
                        }
                    }
                }
            })
    }

    /**
     * Release Interstitial Ad
     */
    fun releaseInterstitialAd() {
        // The ad is destroyed before its reference is dropped, and the cached bitmap goes with it.
        interstitialAd?.destroy()

        interstitialAd = null
        preloadedInterstitialBitmap = null
    }

    /**
     * Load Quiz banner Ad - can fail
     *
     * @param onAdLoaded callback when ad is fully loaded
     * @param onAdFailedToLoad callback when ad failed to load (optionnal)
     * @param preloadNextAd should the next ad be loaded
     */
    fun loadQuizBannerAd(onAdLoaded: (ad: INomadAd) -> Unit, onAdFailedToLoad: (() -> Unit)? = null, preloadNextAd: Boolean) {
        try {
            val adsType = AdType.QUIZ_QUESTION_BANNER

            // The preloaded ad is not cleared after being handed out. It changes only when a later
            // preload succeeds or releaseQuizAds runs, so with preloadNextAd false the same ad is
            // shown again.
            nextQuizBannerAd.let { nextAd ->
                if (nextAd == null) {
                    // No ad preloaded yet: request one
                    loadAd(adsType = adsType, onAdLoaded = onAdLoaded, onAdFailedToLoad = onAdFailedToLoad)
                } else {
                    // Ad is already preloaded, directly ready to display it
                    onAdLoaded(nextAd)
                }
            }

            // The preload starts right after the current request, so two banner requests can be in
            // flight at once.
            if (preloadNextAd) {
                preloadNextQuizBannerAd(adsType)
            }
        } catch (e: Exception) {
            // Any exception, including one thrown by onAdLoaded, is swallowed. With DEBUG false it
            // is not even logged.
            log("Error loading Quiz banner Ad")
        }

    }

    /**
     * Preload next Quiz banner ad - can fail
     */
    private fun preloadNextQuizBannerAd(adsType: AdType) {

        // The no-op onAdLoaded is needed because the result is kept through onAdReadyInternal
        // instead.
        loadAd(adsType = adsType,
            isTablet = false,
            onAdLoaded = {},
            onAdReadyInternal = { ad ->
                // Keep a strong reference only on the next ad
                nextQuizBannerAd = ad

                nextQuizBannerAd?.let {
                    try {
                        it.cloudinaryId
                        // The banner image is sized to the screen width in pixels, so the cached
                        // file matches the one requested at display time.
                        getDownloadUrlForBannerAd(context, it, UIUtils.getScreenWidth(context)).takeIf { !TextUtils.isEmpty(it) }?.let { url ->
                            Picasso.get().load(url).fetch()
                        }
                    } catch (e: Exception) {
                        Timber.e("Error preloading image into Picasso cache")
                    }
                }

            },
            invokeCallbackOnAdLoaded = true
        )
    }

    /**
     * Load Quiz interstitial Ad - can fail
     *
     * @param isTablet Is device tablet
     * @param onAdLoaded callback when ad is fully loaded
     * @param onAdFailedToLoad callback when ad failed to load (optionnal)
     */
    fun loadQuizInsterstitialAd(isTablet: Boolean, onAdLoaded: (ad: INomadAd) -> Unit, onAdFailedToLoad: (() -> Unit)? = null) {
        try {
            val adsType = AdType.QUIZ

            nextQuizInsterstitialAd.let { nextAd ->
                if (nextAd == null) {
                    // No ad preloaded yet: request one
                    if (ConnectivityUtils.isOnline(context)) {
                        // Only the quiz interstitial path checks connectivity first. Offline, it
                        // fails synchronously without tracking an event.
                        loadAd(adsType = adsType, isTablet = isTablet, onAdLoaded = onAdLoaded, onAdFailedToLoad = onAdFailedToLoad)
                    } else {
                        // Not online
                        onAdFailedToLoad?.invoke()
                    }
                } else {
                    // Ad is already preloaded, directly ready to display it
                    onAdLoaded(nextAd)
                }
            }

            // Preload next ad
            preloadNextQuizInterstitialAd()

        } catch (e: Exception) {
            log("Error loading Quiz Interstitial Ad")
        }

    }

    /**
     * Preload next Quiz interstitial ad - can fail
     */
    fun preloadNextQuizInterstitialAd() {

        val adsType = AdType.QUIZ

        // As with banners, the result is stored through onAdReadyInternal; nothing is shown here.
        loadAd(adsType = adsType,
            isTablet = false,
            onAdLoaded = {},
            onAdReadyInternal = { ad ->
                // Keep a strong reference only on the next ad
                nextQuizInsterstitialAd = ad

                // Preload the image
                nextQuizInsterstitialAd?.let {
                    try {
                        getDownloadUrlForInterstitialAd(context, it).takeIf { !TextUtils.isEmpty(it) }?.let { url ->
                            Picasso.get().load(url).fetch()
                        }
                    } catch (e: Exception) {
                        Timber.e("Error preloading image into Picasso cache")
                    }
                }

            },
            invokeCallbackOnAdLoaded = true
        )
    }

    /**
     * Released preloaded ads - can fail
     */
    fun releaseQuizAds() {
        // Destroy first, then null the fields, so the next quiz load requests fresh ads.
        nextQuizBannerAd?.destroy()
        nextQuizInsterstitialAd?.destroy()

        nextQuizBannerAd = null
        nextQuizInsterstitialAd = null
    }

    /**
     * Fetch AdvertisingId
     *
     * @return advertiser google Id
     */
    suspend fun fetchAdvertisingId(): String? {
        if (isAdsEnabled()) {
            // A null or empty cached id is fetched again on every call.
            if (!TextUtils.isEmpty(googleAdversitingId)) {
                return googleAdversitingId
            }
            // While ads are disabled nothing is fetched, but an id cached earlier is kept.
            googleAdversitingId = adSDKWrapper.getAdvertisingId()
            return googleAdversitingId
        }
        return null
    }

    /**
     * Returns the last fetched value without checking isAdsEnabled; it stays null until
     * fetchAdvertisingId succeeds.
     */
    val advertisingId: String?
        get() = googleAdversitingId

    /**
     * Check if ads can be loaded
     *
     * @return true if ads are enabled, false if not
     */
    fun isAdsEnabled(): Boolean {
        // A true result from isAdsDisabled turns ads off before any other check.
        val isAdsDisabledForDebug = DebugModeManager.getInstance(context).isAdsDisabled()
        if (isAdsDisabledForDebug) {
            // Feature flag has been disabled by debug mode
            return false
        }

        // A missing remote flag counts as enabled.
        val isAdsEnabledByRemoteFlag = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.ADS, true)
        if (!isAdsEnabledByRemoteFlag) {
            // Feature flag has been disabled by remote
            return false
        }

        // Ads stay disabled while a previous account token is stored
        return userLoginService.getPreviousAccountToken().isNullOrEmpty()
    }

    /**
     * Load ad - can fail
     *
     * @param adsType kind of type (banner, interstitial, native ad)
     * @param onAdLoaded callback when ad is fully loaded
     * @param onAdFailedToLoad callback when ad failed to load (optionnal)
     */
    fun loadAd(adsType: AdType, onAdLoaded: (ad: INomadAd) -> Unit, onAdFailedToLoad: (() -> Unit)? = null) {
        loadAd(adsType = adsType,
            isTablet = false,
            onAdLoaded = onAdLoaded,
            onAdFailedToLoad = onAdFailedToLoad,
            invokeCallbackOnAdLoaded = true,
            onAdReadyInternal = null)
    }

    /**
     * Load ad - can fail
     *
     * @param adsType kind of type (banner, interstitial, native ad)
     * @param isTablet tablet state
     * @param onAdLoaded callback when ad is fully loaded
     * @param onAdFailedToLoad callback when ad failed to load (optionnal)
     */
    fun loadAd(adsType: AdType, isTablet: Boolean, onAdLoaded: (ad: INomadAd) -> Unit, onAdFailedToLoad: (() -> Unit)? = null) {
        loadAd(adsType = adsType,
            isTablet = isTablet,
            onAdLoaded = onAdLoaded,
            onAdFailedToLoad = onAdFailedToLoad,
            invokeCallbackOnAdLoaded = true,
            onAdReadyInternal = null)
    }

    /**
     * Load ad - can fail
     *
     * @param adsType kind of type (banner, interstitial, native ad)
     * @param isTablet tablet state
     * @param onAdLoaded callback when ad is fully loaded that can be called at any time
     * @param onAdFailedToLoad callback when ad failed to load (optionnal)
     * @param invokeCallbackOnAdLoaded should [onAdLoaded] be called by the SDK wrapper once the ad is loaded
     * @param onAdReadyInternal callback when ad is fully loaded to be called on a specific point (for example when any internal processing has finished) (optionnal)
     */
    private fun loadAd(adsType: AdType, isTablet: Boolean, onAdLoaded: (ad: INomadAd) -> Unit, onAdFailedToLoad: (() -> Unit)? = null, invokeCallbackOnAdLoaded: Boolean, onAdReadyInternal: ((ad: INomadAd) -> Unit)? = null) {

        // Check if ads are enabled
        if (!isAdsEnabled()) {
            // When ads are disabled no request is made and no error event is tracked; only the
            // failure callback runs, synchronously.
            log("Ads disabled = $adsType")
            onAdFailedToLoad?.invoke()
            return
        }

        // A missing preference yields an empty id rather than null, because the value is read with
        // an empty default and passed through orEmpty.
        val parentAppId : String = SharedPreferencesUtils.getSharedPreferences(context).getString("com.jaldevan.balthazar.android.core.sharedPrefs.parentAppId", "").orEmpty()
        adSDKWrapper.loadAd(parentAppId,
            userSessionManager.loggedUser,
            adsType,
            isTablet,
            onAdLoaded,
            { adErrorCode, adErrorAsString, adRequestCustomTargeting ->
                trackAdRequestFailed(adErrorCode, adsType, adErrorAsString, adRequestCustomTargeting)

                // The failure is tracked before the caller's callback runs.
                onAdFailedToLoad?.invoke()
            },
            invokeCallbackOnAdLoaded,
            onAdReadyInternal
        )
    }

    private fun trackAdRequestFailed(adErrorCode: String, adsType: AdType, adErrorAsString: String, customTargeting: String) {
        // Error events are sent only while the DEBUG_AD_MANAGER flag is on.
        if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.DEBUG_AD_MANAGER)) {
            appEventsService.trackAppEvent(appEventsService.createAdRequestErrorAppEvent(adsType, adErrorCode, adErrorAsString, customTargeting))
        }
    }

    private fun log(text: String) {
        // DEBUG is a false constant, so these messages are never logged.
        if (DEBUG) {
            Timber.d(text)
        }
    }

    companion object {
        private const val DEBUG = false

        /**
         * Volatile together with the synchronized check keeps two threads from creating separate
         * instances.
         */
        @Volatile
        private var instance: AdsService? = null

        /**
         * Arguments passed after the first call are ignored, because the existing instance is
         * returned as is.
         */
        @JvmStatic
        fun getInstance(context: Context, userSessionManager: UserSessionManager, userLoginService: UserLoginService, appEventsService: AppEventsService, adSDKWrapper: IAdsSDKWrapper) =
                instance ?: synchronized(AdsService::class.java) {
                    instance
                        ?: AdsService(context, userSessionManager,  userLoginService, adSDKWrapper, appEventsService).also { instance = it }
                }

        /**
         * Return download url for given interstitial ad (using a bitmap in this case)
         *
         * @param context
         * @param ad ad with the Cloudinary id
         *
         * @return String download url (full URL) or empty String
         */
        fun getDownloadUrlForInterstitialAd(context: Context, ad: INomadAd?): String {
            // A null ad or a null cloudinaryId gives an empty string, which callers filter out
            // with TextUtils.isEmpty.
            ad?.let { it ->
                it.cloudinaryId?.let {
                    return CloudinaryManager.getInstance(context).getUrl(it)
                }
            }
            return ""
        }

        /**
         * Return download url for given banner ad (using a bitmap in this case)
         *
         * @param context
         * @param ad ad with the Cloudinary id
         * @param widthInPixels desired width
         *
         * @return String download url (full URL) or empty String
         */
        fun getDownloadUrlForBannerAd(context: Context, ad: INomadAd?, widthInPixels: Int): String {
            ad?.let { it ->
                it.cloudinaryId?.let {
                    // SCALE fits the image to widthInPixels, so a different width means a
                    // different URL and cache entry.
                    return CloudinaryManager.getInstance(context).getListUrl(it, widthInPixels, CloudinaryCropType.SCALE)
                }
            }
            return ""
        }
    }
}
