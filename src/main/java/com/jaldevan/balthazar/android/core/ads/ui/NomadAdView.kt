/*
 * Shows an advertisement image in an ImageView, choosing between interstitial and banner layouts.
 * Each public setter runs only when the ad and its cloudinaryId are non-null, gets a download URL
 * from AdsService, and hands it to one private loader. The loader makes the view visible only
 * after a successful load. Banner setters keep the ad so that detaching the view from its window
 * destroys it.
 */
package com.jaldevan.balthazar.android.core.ads.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.core.utils.loadWithUrl
import com.jaldevan.testsdefrancaisv2.R
import com.squareup.picasso.Transformation
import timber.log.Timber

class NomadAdView : ImageView {

    /**
     * Set only by the two banner setters, so ads shown through the interstitial setters are never
     * destroyed by onDetachedFromWindow.
     */
    private var referencedAd: INomadAd? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    fun initView() {}

    fun setAdInterstitial(ad: INomadAd?, onImageLoadedSuccess: (() -> Unit)? = null, onImageLoadingFailed: (() -> Unit)? = null) {
        // A null ad or a null cloudinaryId makes this a no-op: nothing loads and neither callback
        // is invoked.
        ad?.cloudinaryId?.let { _ ->
            val adBuyUrl = AdsService.getDownloadUrlForInterstitialAd(context, ad)
            // Uses the view's current width. Before layout this is 0, and doLoadImage then applies
            // no resize.
            doLoadImage(adBuyUrl, onImageLoadedSuccess, onImageLoadingFailed, this.width)
        }
    }

    fun setAdQuizInterstitial(ad: INomadAd?, onImageLoadedSuccess: (() -> Unit)? = null, onImageLoadingFailed: (() -> Unit)? = null) {
        ad?.cloudinaryId?.let { _ ->

            val maxWidth = UIUtils.getScreenWidth(context)
            val adBuyUrl = AdsService.getDownloadUrlForInterstitialAd(context, ad)
            doLoadImage(adBuyUrl, onImageLoadedSuccess, onImageLoadingFailed, maxWidth)
        }
    }

    fun setAdBannerRounded(ad: INomadAd?, targetWidth: Int, onImageLoadedSuccess: (() -> Unit)? = null, onImageLoadingFailed: (() -> Unit)? = null) {
        ad?.cloudinaryId?.let { _ ->
            val adBuyUrl = AdsService.getDownloadUrlForBannerAd(context, ad, targetWidth)
            // The corner radius comes from the card_radius dimension. The null width passed below
            // means this banner is loaded without a resize.
            val roundedCornersTransformation = ImageTransformations.roundedCornersTransformation(context.resources.getDimensionPixelSize(R.dimen.card_radius))
            this.referencedAd = ad
            doLoadImage(adBuyUrl, onImageLoadedSuccess, onImageLoadingFailed, null, roundedCornersTransformation)
        }
    }

    fun setAdBanner(ad: INomadAd?, targetWidth: Int, onImageLoadedSuccess: (() -> Unit)? = null, onImageLoadingFailed: (() -> Unit)? = null) {
        ad?.cloudinaryId?.let { _ ->
            val adBuyUrl = AdsService.getDownloadUrlForBannerAd(context, ad, targetWidth)
            this.referencedAd = ad
            doLoadImage(adBuyUrl, onImageLoadedSuccess, onImageLoadingFailed)
        }
    }

    private fun doLoadImage(
        adUrl: String,
        onImageLoadedSuccess: (() -> Unit)?,
        onImageLoadingFailed: (() -> Unit)?,
        resizeWidth: Int? = null,
        vararg transformation: Transformation) {
        try {
            // A resize height is supplied only when the width is usable. Width 1080 gives (1080,
            // 0), while a null width or 0 gives (null, null).
            val resizeHeight = if (resizeWidth == null || resizeWidth <= 0) null else 0
            // Wraps the success callback so that visibility is set after the caller's callback
            // runs. The failure callback is passed through unchanged, so a failed load leaves
            // visibility as it was.
            loadWithUrl(adUrl, resizeWidth, resizeHeight, onImageLoadedSuccess = {
                onImageLoadedSuccess?.invoke()
                visibility = View.VISIBLE
            }, onImageLoadingFailed = onImageLoadingFailed, picassoTransformations = *transformation)
        } catch (e: Exception) {
            // An exception thrown while starting the load is logged and swallowed, and neither
            // callback fires.
            Timber.e("Could not load image")
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the reference after destroy means a later detach without a new banner does not
        // destroy the same ad again.
        referencedAd?.destroy()
        referencedAd = null
    }

}
