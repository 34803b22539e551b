package com.jaldevan.balthazar.android.ads.model

/**
 * No-op ad. Every text property is an empty string rather than null, and a click still passes this
 * instance to the callback.
 */
class DummyAd: INomadAd {
    override fun recordImpression() {}
    override fun performClick(onAdClicked: ((INomadAd) -> Unit)?) {
        onAdClicked?.invoke(this)
    }
    override fun destroy() {}
    override val clickedAsset: String = ""
    override val clickedAssetValue: String = ""
    override val cloudinaryId: String = ""
    override val deeplink: String = ""
    override val sponsorId: String = ""
    override val sponsorInfoId: String = ""
    override val websiteUrlIfNoSponsorInfo: String = ""
    override val isShouldOpenUrlInExternalWebBrowser: Boolean = false
    /**
     * Reported as AUTO_PROMO, so type-based handling treats it as that format.
     */
    override val adType: AdType = AdType.AUTO_PROMO
}
