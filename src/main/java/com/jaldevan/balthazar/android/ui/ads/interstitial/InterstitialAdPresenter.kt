/*
 * Drives the interstitial screen: it gets an ad from AdsService, asks the view to show it, and
 * records the impression and analytics events. loadInterstitialAd uses the service's current
 * interstitial ad when there is one. Otherwise it requests one and continues in the callback. The
 * ad is kept in a field so the click handler reports and redirects on the same ad. Both the click
 * path and the close path release the service's ad, and the close path also finishes the view.
 */
package com.jaldevan.balthazar.android.ui.ads.interstitial

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.BusinessAnalyticsUtils
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.appEvents.createAdClickedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createAdDisplayedAppEvent
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class InterstitialAdPresenter(
    private val adsService: AdsService,
    private val analyticsManager: IAnalyticsManager,
    private val businessDatasource: IBusinessService?,
    private val appEventsManager: AppEventsService,
    private val isTablet: Boolean
) : BasePresenter<InterstitialAdMvp.IView>(),
    InterstitialAdMvp.IPresenter {

    /**
     * Null until loadInterstitialAd runs. onAdClicked reads it for the click event and the
     * redirect.
     */
    private var interstitialTemplateAd: INomadAd? = null


    override fun loadInterstitialAd() {
        interstitialTemplateAd = adsService.interstitialAd
        if (interstitialTemplateAd == null) {
            // The callback stores the ad in the field before passing it on. A null result leads
            // onInterstitialAdLoaded to finish the screen.
            adsService.loadInterstitialAd(isTablet, { ad ->
                interstitialTemplateAd = ad
                onInterstitialAdLoaded(interstitialTemplateAd)
            })
        } else {
            onInterstitialAdLoaded(interstitialTemplateAd)
        }
    }


    override fun onAdClicked() {
        appEventsManager.trackAppEvent(
            appEventsManager.createAdClickedAppEvent(
                interstitialTemplateAd,
                AdType.INTERSTITIAL
            )
        )

        // Receives the current view, which is null if the view is detached, together with the
        // interstitial analytics value.
        SponsorsUtils.onSponsorRedirect(
            analyticsManager,
            businessDatasource,
            interstitialTemplateAd,
            view,
            AdType.INTERSTITIAL.analyticsValue
        )

        adsService.releaseInterstitialAd()
    }

    override fun onAdCloseButtonClicked() {
        closeScreen()
    }


    private fun onInterstitialAdLoaded(interstitialTemplateAd: INomadAd?) {
        if (interstitialTemplateAd != null) {
            view?.displayInterstitial(
                interstitialTemplateAd,
                adsService.preloadedInterstitialBitmap
            )

            // The impression is recorded only after display was requested, and only for a non-null
            // ad.
            interstitialTemplateAd.recordImpression()

            appEventsManager.trackAppEvent(
                appEventsManager.createAdDisplayedAppEvent(
                    interstitialTemplateAd,
                    AdType.INTERSTITIAL
                )
            )

            BusinessAnalyticsUtils.trackAdDisplayedEvent(
                analyticsManager,
                businessDatasource,
                AdType.INTERSTITIAL.analyticsValue,
                interstitialTemplateAd.sponsorInfoId
            )

        } else {
            // With no ad, the screen finishes without calling releaseInterstitialAd, unlike
            // closeScreen.
            view?.finishScreen()
        }

    }


    private fun onInterstitialAdFailedToLoad() {
        closeScreen()
    }


    private fun closeScreen() {
        // The ad is released before the view finishes, so every close through here drops the
        // service's ad.
        adsService.releaseInterstitialAd()
        view?.finishScreen()
    }

}
