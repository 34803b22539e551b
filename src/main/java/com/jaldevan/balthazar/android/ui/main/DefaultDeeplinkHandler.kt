/*
 * Callback that logs the deeplink given at construction and opens the received value through
 * launchUrlIntent. Activities not derived from BaseMvpActivity get nothing launched.
 */
package com.jaldevan.balthazar.android.ui.main

import android.app.Activity

import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity

import timber.log.Timber

class DefaultDeeplinkHandler(private val deeplink: String?, private val activity: Activity) : (String) -> Unit {
    override fun invoke(deeplinkValue: String) {
        Timber.d("Appsflyer Deeplink result found = $deeplink")
        if (activity is BaseMvpActivity<*>) {
            activity.launchUrlIntent(deeplinkValue)
        }
    }
}
