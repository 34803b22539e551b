/*
 * Declares how ads are loaded for an app, a user, an AdType and a device size, with results passed
 * back through callbacks, and how the advertising ID is read.
 */
package com.jaldevan.balthazar.android.ads

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.user.model.User

interface IAdsSDKWrapper {
    fun loadAd(
        appID: String?,
        user: User?,
        adsType: AdType,
        isTablet: Boolean,
        onAdLoaded: (INomadAd) -> Unit,
        onAdFailedToLoad: ((errorCode: String, errorMessage: String, sponsorId: String) -> Unit)? = null,
        invokeCallbackOnAdLoaded: Boolean,
        onAdReadyInternal: ((INomadAd) -> Unit)? = null
    )

    fun getAdvertisingId(): String?
}
