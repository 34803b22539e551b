/*
 * Adapts a Google custom-format native ad to the INomadAd contract. Each text asset is read once,
 * at construction, by its template key and then trimmed. A null ad or a missing asset therefore
 * gives an empty string, never null. Click, impression and destroy calls go to the wrapped ad, and
 * any exception they throw is logged and swallowed.
 */
package com.jaldevan.balthazar.ads.model

import com.google.android.gms.ads.nativead.NativeCustomFormatAd
import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import timber.log.Timber

private const val TEMPLATE_SPONSOR_ID_KEY = "sponsorId"
private const val TEMPLATE_SPONSOR_INFO_ID_KEY = "sponsorinfoId"
private const val TEMPLATE_IMAGE_CLOUDINARY_ID_KEY = "cloudinaryId"
private const val TEMPLATE_DEEPLINK_KEY = "deeplink"
private const val TEMPLATE_REDIRECTION_URL_KEY = "websiteIfNoMiniapp"
private const val TEMPLATE_OPEN_URL_IN_EXTERNAL_BROWSER = "openURLinExternalBrowser"

class GoogleAd(private val nativeCustomFormatAd: NativeCustomFormatAd?, override val adType: AdType) : INomadAd {

    override val sponsorId = nativeCustomFormatAd?.getText(TEMPLATE_SPONSOR_ID_KEY)
            .cleanValue()

    override val sponsorInfoId = nativeCustomFormatAd?.getText(TEMPLATE_SPONSOR_INFO_ID_KEY)
            .cleanValue()

    /**
     * Clicks are reported against the image asset's key, so clickedAssetValue below reads the same
     * asset as cloudinaryId.
     */
    override val clickedAsset: String
        get() = TEMPLATE_IMAGE_CLOUDINARY_ID_KEY

    override val cloudinaryId = nativeCustomFormatAd?.getText(TEMPLATE_IMAGE_CLOUDINARY_ID_KEY)
            .cleanValue()

    override val deeplink = nativeCustomFormatAd?.getText(TEMPLATE_DEEPLINK_KEY)
            .cleanValue()

    override val websiteUrlIfNoSponsorInfo = nativeCustomFormatAd?.getText(TEMPLATE_REDIRECTION_URL_KEY)
            .cleanValue()
    override val clickedAssetValue = nativeCustomFormatAd?.getText(clickedAsset)
            .cleanValue()
    private val openUrlInExternalWebBrowserStringValue = nativeCustomFormatAd?.getText(TEMPLATE_OPEN_URL_IN_EXTERNAL_BROWSER)
            .cleanValue()
    override val isShouldOpenUrlInExternalWebBrowser
        get() = openUrlInExternalWebBrowserStringValue.equals("true", ignoreCase = true)

    override fun performClick(onAdClicked : ((INomadAd) -> Unit)?) {
        try {
            this.nativeCustomFormatAd?.performClick(clickedAsset)
            // The callback runs only if the ad's own click did not throw. With a null ad the click
            // is skipped but the callback still fires, and an exception from the callback is
            // logged as a failed click.
            onAdClicked?.invoke(this)
        } catch (e: Exception) {
            Timber.e("Could not click on Google Ad")
        }
    }

    override fun recordImpression() {
        try {
            this.nativeCustomFormatAd?.recordImpression()
        } catch (e: Exception) {
            Timber.e("Could not recordImpression() on Google Ad")
        }
    }

    override fun destroy() {
        try {
            this.nativeCustomFormatAd?.destroy()
        } catch (e: Exception) {
            Timber.e("Could not destroy Google Ad")
        }
    }

    // Strips leading and trailing control characters and spaces; null becomes an empty string
    private fun CharSequence?.cleanValue(): String {
        return this?.toString()?.trim { it <= ' ' } ?: ""
    }
}
