/*
 * Declares the operations a purchase SDK wrapper must provide: initialization with an API key and
 * optional member id, user updates, restore, purchase observation, deeplink handling, and building
 * paywall views. Paywall builders take callbacks for closing, for purchase or restore, and for
 * another paywall view being loaded. The builders return nullable views.
 */
package com.jaldevan.balthazar.android.nomadplus.service

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.jaldevan.balthazar.android.user.model.User

interface IPurchaseSDKWrapper {

    /**
     * onBillingApisNotAvailable is the hook for reporting that billing cannot be used; memberId
     * may be null.
     */
    fun initSDK(applicationContext: Context,apiKey:String,memberId:String?,debugLogEnabled:Boolean,onBillingApisNotAvailable: () -> Unit)
    fun setUser(user:User?)
    fun onUserUpdated(user: User?)
    fun onReadyToPurchase()
    fun restorePurchases(
        onRestoreWithSuccess: (restoredPlusStringName: String) -> Unit,
        onRestoreFailed: (restoreErrorMessage: String?) -> Unit
    )

    fun addLiveObserverForPurchase(
        lifecycleOwner: LifecycleOwner,
        onPurchased: (purchasedPlusStringName:String) -> Unit
    )

    fun handleDeeplink(deeplink:String)
    /**
     * The return type is Any?, so callers must check what they get back before using it.
     */
    fun getPurchaseSubscriptionsPage(): Any?
    fun getPurchasePaywallViewForPlacement(
        context: Context?,
        placementId: String?,
        contentId: String?,
        onPaywallClosed: () -> Unit,
        onPurchasedOrRestored: (purchasedPlusStringName:String) -> Unit,
        source: String?,
        onAnotherPaywallLoaded: (View) -> Unit
    ): View?

    fun getPurchasePaywallViewForProductAndPresentation(
        context: Context?,
        productId: String,
        presentationId: String,
        onPaywallClosed: () -> Unit,
        onPurchasedOrRestored: (purchasedNomadPlusStringName: String) -> Unit,
        source: String?,
        onAnotherPaywallLoaded: (View) -> Unit
    ): View?
}
