/*
 * Implements IPurchaseSDKWrapper with no behaviour at all. Every Unit method has an empty body,
 * and all three getters return null. None of the callbacks it receives, such as restore results,
 * purchase notifications, paywall closing or billing unavailability, is ever invoked. Callers
 * using this implementation therefore never get an answer through callbacks and must handle null
 * views and pages.
 */
package com.jaldevan.balthazar.android.nomadplus.service

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.jaldevan.balthazar.android.user.model.User

class NoPurchaseSdkWrapper : IPurchaseSDKWrapper {
    /**
     * onBillingApisNotAvailable is not called, so billing is never reported as unavailable from
     * here.
     */
    override fun initSDK(
        applicationContext: Context,
        apiKey: String,
        memberId: String?,
        debugLogEnabled: Boolean,
        onBillingApisNotAvailable: () -> Unit
    ) {
    }

    override fun setUser(user: User?) {
    }

    override fun onUserUpdated(user: User?) {
    }

    override fun onReadyToPurchase() {
    }

    /**
     * Neither the success nor the failure callback runs, so a caller waiting on one gets no
     * result.
     */
    override fun restorePurchases(
        onRestoreWithSuccess: (restoredPlusStringName: String) -> Unit,
        onRestoreFailed: (restoreErrorMessage: String?) -> Unit
    ) {
    }

    /**
     * The observer is never registered, so onPurchased never fires.
     */
    override fun addLiveObserverForPurchase(
        lifecycleOwner: LifecycleOwner,
        onPurchased: (purchasedPlusStringName: String) -> Unit
    ) {
    }

    override fun handleDeeplink(deeplink: String) {
    }

    /**
     * This always returns null, so callers show no subscriptions page.
     */
    override fun getPurchaseSubscriptionsPage(): Any? {
        return null
    }

    override fun getPurchasePaywallViewForPlacement(
        context: Context?,
        placementId: String?,
        contentId: String?,
        onPaywallClosed: () -> Unit,
        onPurchasedOrRestored: (purchasedPlusStringName: String) -> Unit,
        source: String?,
        onAnotherPaywallLoaded: (View) -> Unit
    ): View? {
        // This always returns null and calls none of the given callbacks.
        return null
    }

    override fun getPurchasePaywallViewForProductAndPresentation(
        context: Context?,
        productId: String,
        presentationId: String,
        onPaywallClosed: () -> Unit,
        onPurchasedOrRestored: (purchasedNomadPlusStringName: String) -> Unit,
        source: String?,
        onAnotherPaywallLoaded: (View) -> Unit
    ): View? {
        return null
    }

}
