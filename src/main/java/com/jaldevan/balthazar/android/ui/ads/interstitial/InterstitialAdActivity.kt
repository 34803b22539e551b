/*
 * Shows a full-screen interstitial ad image and passes user actions to a presenter. onCreate
 * inflates the binding, applies the quiz background color, narrows the image on tablets, wires the
 * close button and then asks the presenter to load the ad. The presenter answers through
 * displayInterstitial or finishScreen. Display waits until the image view has a nonzero width, and
 * uses a preloaded bitmap when it can, otherwise loading the image through the ad view. Tapping
 * the image shows a progress indicator and forwards the click to the ad, whose callback then
 * notifies the presenter.
 */
package com.jaldevan.balthazar.android.ui.ads.interstitial

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.ActivityInterstitialAdBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import timber.log.Timber

/**
 * Interstitial ad screen
 */
class InterstitialAdActivity :
    BaseMvpActivity<InterstitialAdMvp.IPresenter>(),
    InterstitialAdMvp.IView {

    /**
     * Set in onCreate. Every later access uses safe calls, so a call made before inflation does
     * nothing.
     */
    private var binding: ActivityInterstitialAdBinding? = null

    companion object {
        /**
         * The intent carries no extras, because the presenter fetches the ad itself from the ads
         * service.
         */
        fun getInterstitialAdStartingIntent(context: Context): Intent {
            return Intent(context, InterstitialAdActivity::class.java)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityInterstitialAdBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        // The status bar and the root container get the same color, so the ad screen matches the
        // quiz background.
        val quizBackgroundColor = AppThemeManager.getQuizBackgroundColorForContext(this)
        window.statusBarColor = quizBackgroundColor
        findViewById<View>(R.id.container).setBackgroundColor(quizBackgroundColor)

        // On tablets the image is capped at the question max width and given large top and bottom
        // margins. Phones keep the layout's own params.
        if (TabletUtils.isTablet(this)) {
            val layoutParams =
                binding?.interstitialAdImageview?.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width =
                resources.getDimensionPixelSize(R.dimen.viewpager_question_max_width)
            layoutParams.topMargin =
                resources.getDimensionPixelSize(com.jaldevan.testsdefrancaisv2.R.dimen.spacing_large)
            layoutParams.bottomMargin =
                resources.getDimensionPixelSize(com.jaldevan.testsdefrancaisv2.R.dimen.spacing_large)
            // The params must be assigned back so the view lays out again with the changed values.
            binding?.interstitialAdImageview?.layoutParams = layoutParams
        }

        binding?.interstitialAdCloseButton?.setOnClickListener {
            presenter?.onAdCloseButtonClicked()
        }

        // The presenter can call back straight away when an ad is already cached, so this call
        // comes last, after the binding and listeners exist.
        presenter?.loadInterstitialAd()
    }


    /**
     * The business service is optional and may be null. The tablet flag is passed so the presenter
     * can request the ad with it.
     */
    override fun createPresenter(): InterstitialAdMvp.IPresenter {
        return InterstitialAdPresenter(
            ServiceProvider.getCoreService(FeatureCore.ADS) as AdsService,
            ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager,
            ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?,
            ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService,
            TabletUtils.isTablet(this)
        )
    }


    override fun displayInterstitial(
        interstitialTemplateAd: INomadAd?,
        preloadedInterstialBitmap: Bitmap?
    ) {
        // A null ad also reaches this branch, because its cloudinaryId reads as null. For example,
        // an ad with an empty id closes the screen at once.
        if (interstitialTemplateAd?.cloudinaryId.isNullOrEmpty()) {
            // closing screen
            finishScreen()
        } else if (binding?.interstitialAdImageview != null && binding?.interstitialAdImageview?.width != 0) {
            // Imageview has been measured.
            displayInterstitialInternal(interstitialTemplateAd, preloadedInterstialBitmap)
        } else {
            // Imageview is not yet measured.
            // We use an observer to know when the measure will be completed then we display the ad
            binding?.interstitialAdImageview?.viewTreeObserver?.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
                // The listener removes itself first so the display runs only once, not on every
                // later frame. Returning false cancels this one draw, so the first frame that is
                // drawn already has the image.
                override fun onPreDraw(): Boolean {
                    // Once we know that the measurement has happened, we can remove the listener
                    binding?.interstitialAdImageview?.viewTreeObserver?.removeOnPreDrawListener(this)
                    displayInterstitialInternal(interstitialTemplateAd, preloadedInterstialBitmap)
                    return false
                }
            })
        }
    }


    /**
     * This only finishes the activity. Releasing the ad is done by the presenter in closeScreen.
     */
    override fun finishScreen() {
        finish()
    }


    private fun displayInterstitialInternal(
        interstitialTemplateAd: INomadAd?,
        preloadedInterstialBitmap: Bitmap?
    ) {
        // Stays false when the bitmap is null, already recycled, or setImageBitmap throws. In each
        // of those cases the image is fetched through the ad view instead.
        var imageLoaded = false
        // we try to display the preloaded image. If not possible, we load it through the ad view
        if (preloadedInterstialBitmap != null && !preloadedInterstialBitmap.isRecycled) {
            try {
                binding?.interstitialAdImageview?.setImageBitmap(preloadedInterstialBitmap)
                imageLoaded = true
            } catch (e: Exception) {
                Timber.e("Could not load cached bitmap image, try to fetch it")
            }

        }

        if (!imageLoaded) {
            doLoadImage(interstitialTemplateAd)
        }

        // The progress is shown before performClick. The presenter is notified only from the ad's
        // click callback.
        binding?.interstitialAdImageview?.setOnClickListener {
            binding?.progress?.progress?.visibility = View.VISIBLE
            interstitialTemplateAd?.performClick {
                presenter?.onAdClicked()
            }
        }
    }

    private fun doLoadImage(interstitialTemplateAd: INomadAd?) {
        // The ad view loads the image itself. Whenever it invokes the trailing callback, the
        // screen finishes.
        binding?.interstitialAdImageview?.setAdInterstitial(interstitialTemplateAd, null) {
            finishScreen()
        }
    }


    /**
     * Instead of just hiding the progress, this closes the screen through the presenter, which
     * also releases the service's ad.
     */
    override fun hideAdClickedProgress() {
        // Close the screen
        presenter?.onAdCloseButtonClicked()
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun isHighPriorityActivity(): Boolean {
        return true
    }


}
