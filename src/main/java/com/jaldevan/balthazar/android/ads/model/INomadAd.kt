package com.jaldevan.balthazar.android.ads.model

interface INomadAd {
    fun recordImpression()
    fun performClick(onAdClicked: ((INomadAd) -> Unit)?)
    fun destroy()
    /**
     * The string getters from here on may return null. Only the browser flag and the ad type are
     * non-null.
     */
    fun getClickedAsset(): String?
    fun getClickedAssetValue(): String?
    fun getCloudinaryId(): String?
    fun getDeeplink(): String?
    fun getSponsorId(): String?
    fun getSponsorInfoId(): String?
    fun getWebsiteUrlIfNoSponsorInfo(): String?
    fun isShouldOpenUrlInExternalWebBrowser(): Boolean
    fun getAdType(): AdType
}
