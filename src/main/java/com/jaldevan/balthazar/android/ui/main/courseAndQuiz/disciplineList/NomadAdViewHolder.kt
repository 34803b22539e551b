/*
 * Shows one ad in a list row. Each bind hides the row first. For an AdListItem, the holder asks
 * the ads core service once for an ad of the item's type, caches it in adLoaded and reuses it on
 * later binds without loading again. The row becomes visible only when NomadAdView reports the
 * banner image loaded; the impression is recorded and the display is tracked at that point.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.ads.ui.NomadAdView
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.ads.adsList.IAdsListPresenter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder

import kotlinx.android.extensions.LayoutContainer

import timber.log.Timber

/**
 * View Holder used to display loaded ads in a list.
 */
class NomadAdViewHolder(
    override val containerView: View,
    private val presenter : IAdsListPresenter?
) : BaseListViewHolder<IListItem>(containerView), LayoutContainer {

    /**
     * Null until the first load callback fires, and every bind made while it is still null starts
     * another load.
     */
    private var adLoaded : INomadAd? = null

    @SuppressLint("CheckResult")
    override fun update(position: Int, item: IListItem?) {
        // Hidden first so that non-ad items, pending loads and failures leave the row collapsed.
        containerView.visibility = View.GONE
        if (item is AdListItem){
            val adType= item.adType
            if (adLoaded == null) {
                try {
                    (ServiceProvider.getCoreService(FeatureCore.ADS) as AdsService).loadAd(adType,
                        false,
                        onAdLoaded = { nomadAd ->
                            this.adLoaded = nomadAd
                            onAdLoadedInternal(nomadAd,adType)
                        }
                    )
                }catch (e: Exception){
                    // Covers a failed cast of the core service or a throwing loadAd, and the row
                    // stays hidden.
                    Timber.e("Could not load image")
                }
            } else {
                onAdLoadedInternal(adLoaded, adType)
            }
        }

    }

    private fun onAdLoadedInternal(customAd: INomadAd?, adsType: AdType){
        // A null ad does nothing, so the row stays hidden.
        customAd?.let {
            try {
                val imageView= containerView.findViewById<NomadAdView>(R.id.item_list_ad_imageview)
                // Passes the container's current width, which is 0 if the row has not been laid
                // out yet.
                imageView.setAdBannerRounded(customAd,
                    containerView.getWidth(),
                    onImageLoadedSuccess = {
                        containerView.visibility = View.VISIBLE
                        imageView.visibility = View.VISIBLE
                        customAd.recordImpression()
                        presenter?.trackDisplayAdEvent(adsType,customAd)
                    }
                )
                // Click tracking is passed as performClick's callback rather than run directly.
                imageView.setOnClickListener {
                    customAd.performClick {
                        presenter?.trackClickAdEvent(adsType, customAd)
                    }
                }
            }catch (e: Exception){
                Timber.e("Could not display ad image")
            }

        }
    }

    companion object {

        fun newInstance(
            context: Context,
            parent: ViewGroup,
            presenter: IAdsListPresenter?
        ) : NomadAdViewHolder {
            // attachToRoot is false because the list attaches the row itself, and the parent only
            // supplies layout params.
            val v = LayoutInflater.from(context).inflate(R.layout.item_list_ad,
                parent, false)
            return NomadAdViewHolder(v, presenter)
        }
    }

}
