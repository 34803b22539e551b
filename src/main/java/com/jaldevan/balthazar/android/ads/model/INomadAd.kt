package com.jaldevan.balthazar.android.ads.model

interface INomadAd {
    fun recordImpression()
    fun performClick(onAdClicked: ((INomadAd) -> Unit)?)
    fun destroy()
    /**
     * The string properties from here on may return null. Only the browser flag and the ad type are
     * non-null.
     */
    val clickedAsset: String?
    val clickedAssetValue: String?
    val cloudinaryId: String?
    val deeplink: String?
    val sponsorId: String?
    val sponsorInfoId: String?
    val websiteUrlIfNoSponsorInfo: String?
    val isShouldOpenUrlInExternalWebBrowser: Boolean
    val adType: AdType
}
