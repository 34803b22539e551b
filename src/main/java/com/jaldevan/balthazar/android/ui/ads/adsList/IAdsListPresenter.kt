package com.jaldevan.balthazar.android.ui.ads.adsList

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd

/**
 * Presenter of a list holding ad rows: the rows report when their ad was shown and clicked.
 */
interface IAdsListPresenter {

    fun trackDisplayAdEvent(adsType: AdType, templateAd: INomadAd?)

    fun onAdClicked(adsType: AdType, adClicked: INomadAd?)

    /**
     * A click on an ad row is handled as [onAdClicked].
     */
    fun trackClickAdEvent(adsType: AdType, adClicked: INomadAd?) {
        onAdClicked(adsType, adClicked)
    }
}
