/*
 * Splits the interstitial ad screen into a presenter, which loads the ad and reacts to taps on the
 * ad and on the close button, and a view, which draws the ad and its optional preloaded bitmap and
 * then closes the screen.
 */
package com.jaldevan.balthazar.android.ui.ads.interstitial

import android.graphics.Bitmap
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * Contract of the interstitial ad screen.
 */
interface InterstitialAdMvp {

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadInterstitialAd()
        fun onAdClicked()
        fun onAdCloseButtonClicked()
    }

    interface IView : Mvp.IView, IAdRedirectView {
        fun displayInterstitial(interstitialTemplateAd: INomadAd?, preloadedInterstialBitmap: Bitmap?)
        fun finishScreen()
    }
}
