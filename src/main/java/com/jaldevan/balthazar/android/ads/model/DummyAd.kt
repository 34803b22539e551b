package com.jaldevan.balthazar.android.ads.model

/**
 * No-op ad. Every getter returns an empty string rather than null, and a click still passes this
 * instance to the callback.
 */
class DummyAd: INomadAd {
    override fun recordImpression() {}
    override fun performClick(onAdClicked: ((INomadAd) -> Unit)?) {
        onAdClicked?.invoke(this)
    }
    override fun destroy() {}
    override fun getClickedAsset(): String = ""
    override fun getClickedAssetValue(): String = ""
    override fun getCloudinaryId(): String = ""
    override fun getDeeplink(): String = ""
    override fun getSponsorId(): String = ""
    override fun getSponsorInfoId(): String = ""
    override fun getWebsiteUrlIfNoSponsorInfo(): String = ""
    override fun isShouldOpenUrlInExternalWebBrowser(): Boolean = false
    /**
     * Reported as AUTO_PROMO, so type-based handling treats it as that format.
     */
    override fun getAdType(): AdType = AdType.AUTO_PROMO
}
