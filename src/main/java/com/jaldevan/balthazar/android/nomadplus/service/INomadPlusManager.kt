/*
 * Declares the operations a NomadPlus manager must provide: it follows the user session, reports
 * whether purchase and subscription are configured and available, and restores purchases. It also
 * supplies purchase pages as views or fragments and handles vouchers and deeplinks. The interface
 * only declares these operations and puts no call order into code.
 */
package com.jaldevan.balthazar.android.nomadplus.service

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.user.model.User

interface INomadPlusManager {

    /**
     * These are hooks for user login, update and logout; force is passed through to the
     * implementation.
     */
    fun onUserLoggedIn(force: Boolean)
    fun onUserUpdated(user: User?)
    fun onUserLogout()

    /**
     * testForceSubscription and resetForceSubcription set and clear a forced subscription state;
     * isSubscriptionForcedForTesting reports it.
     */
    fun testForceSubscription(subscribed: Boolean)
    fun resetForceSubcription()
    fun isNomadPlusConfigured(): Boolean
    fun isSubscriptionForcedForTesting(): Boolean
    fun isProductPurchasableForMemberAccessType(): Boolean
    fun isNomadPlusPurchasable(): Boolean
    fun initConfiguration()
    fun isUserSubscribed(): Boolean
    fun isBillingAvailableForDevice(): Boolean
    fun isSingleProductConfigured(): Boolean
    fun isPurchaseConfiguredForApp(): Boolean
    fun isUserSubscribedToProduct(productVendorId: String?): Boolean
    /**
     * The success callback receives a string name, and the failure callback receives a message
     * that may be null.
     */
    fun restorePurchases(
        onRestoreWithSuccess: (restoredPlusStringName: String) -> Unit,
        onRestoreFailed: (restoreErrorMessage: String?) -> Unit
    )
    fun addLiveObserverForPurchase(
        lifecycleOwner: LifecycleOwner,
        onPurchased: (purchasedPlusStringName:String) -> Unit
    )
    fun onReturnFromPurchasePage()
    fun handlePurchaseDeeplink(deeplink:String?)
    /**
     * It may return null, so callers must handle the case where no page is available.
     */
    fun getPurchaseSubscriptionsPageFragment(): Fragment?
    fun getPurchasePageFragmentForPlacement(
        context: Context?,
        placementId: String?,
        contentId: String?,
        onClosed: () -> Unit,
        onPurchasedOrRestored: (purchasedPlusStringName:String) -> Unit,
        source: String?,
        onAnotherPaywallLoaded: (View) -> Unit
    ): View?

    fun getPurchasePageFragmentForProductAndPresentation(
        context: Context?,
        productId: String,
        presentationId: String,
        onClosed: () -> Unit,
        onPurchasedOrRestored: (purchasedPlusStringName:String) -> Unit,
        source: String?,
        onAnotherPaywallLoaded: (View) -> Unit
    ): View?

    fun onPurchaseReady(productVendorId: String?)

    /**
     * The code goes to onCodeValidSuccessHandler and an Error goes to onErrorHandler;
     * productVendorId may be null.
     */
    fun activateVoucher(voucherCode: String, productVendorId: String?, onCodeValidSuccessHandler: (code: String) -> Unit, onErrorHandler: (Error) -> Unit)
    fun silentCheckMemberPremium()
    fun displayNomadPlusStorePage()
}
