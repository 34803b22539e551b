/*
 * Works out the NomadPlus subscription state from the productsDetails list of the logged user's
 * profile and forwards purchase operations to IPurchaseSDKWrapper, with a debug override stored in
 * private shared preferences. initConfiguration restores that override and starts the purchase SDK
 * once, in release builds only. onPurchaseReady, silentCheckMemberPremium and the expired-date
 * recovery fetch /profile through NetworkManager, store it in UserSessionManager, then run
 * isProductValid again and post EventBus events when the status differs.
 * onReturnFromPurchasePage() raises a flag that only the next onPurchaseReady refresh reads and
 * clears, so it must be called before that refresh completes. sdkInitialized decides whether user
 * changes are passed on to the SDK.
 */
package com.jaldevan.balthazar.android.nomadplus.service

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.core.events.ProfileRefreshedEvent
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusAfterPurchaseEvent
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusMenuAvailabilityChanged
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * Compute subscription status according to the remote profile
 */
class NomadPlusSubscriptionManager private constructor(context: Context,
                                                       private val userSessionManager: UserSessionManager,
                                                       private val networkManager: NetworkManager,
                                                       private val analyticsManager: IAnalyticsManager,
                                                       private val purchaseSDKWrapper: IPurchaseSDKWrapper,
                                                       private val appBuildConfigBuildType: String,
                                                       private val isNomadPlusEnabledInLocalAppConfig: Boolean,
                                                       private val isPurchaseConfiguredForApp: Boolean,
                                                       private val isSingleProductConfiguredForApp: Boolean,
                                                       private val getFentenoKey: () -> String,
                                                       private val isDebugModeAllowed: () -> Boolean): INomadPlusManager {

    companion object {
        /**
         * Keys read from each productsDetails map in isProductValid; only the expire, expiresAt
         * and vendorId keys are used here.
         */
        const val PRODUCT_DETAILS_PRODUCT_ID = "product"
        const val PRODUCT_DETAILS_EXPIRE = "expired"
        const val PRODUCT_DETAILS_EXPIRES_AT = "expiresAt"
        const val PRODUCT_DETAILS_PRODUCT_VENDOR_ID = "vendorId"

        // Plans
        const val NOMAD_PLUS_PLAN_MONTHLY = "5e5fd3ca8ffba0f818cd8ecf"
        /**
         * sendPurchaseAnalytics compares the profile "plans" value with these two ids to choose
         * the analytics label; any other id sends nothing.
         */
        const val NOMAD_PLUS_PLAN_YEARLY = "5e62635e7ce20acce5ab59df"

        // Product Vendor IDs
        const val NOMAD_PLUS_PRODUCT_VENDOR_ID = "NOMADPLUS"

        /**
         * The instance keeps only the application context, because getInstance passes
         * context.applicationContext.
         */
        @SuppressLint("StaticFieldLeak")
        private var sInstance: NomadPlusSubscriptionManager? = null

        /**
         * Creates the instance on the first call; later calls return it and ignore all their
         * arguments, so the first caller's configuration and lambdas stay in effect.
         */
        fun getInstance(context: Context,
                        userSessionManager: UserSessionManager,
                        networkManager: NetworkManager,
                        analyticsManager: IAnalyticsManager,
                        purchaseSDKWrapper: IPurchaseSDKWrapper,
                        appBuildConfigBuildType: String,
                        isNomadPlusEnabledInLocalAppConfig: Boolean,
                        isPurchaseConfiguredForApp: Boolean,
                        isSingleProductConfiguredForApp: Boolean,
                        getFentenoKey: () ->String,
                        isDebugModeAllowed: () -> Boolean
        ): INomadPlusManager {

            if (sInstance == null) {
                sInstance =
                        NomadPlusSubscriptionManager(context.applicationContext,
                                userSessionManager,
                                networkManager,
                                analyticsManager,
                                purchaseSDKWrapper,
                                appBuildConfigBuildType,
                                isNomadPlusEnabledInLocalAppConfig,
                                isPurchaseConfiguredForApp,
                                isSingleProductConfiguredForApp,
                                getFentenoKey,
                                isDebugModeAllowed)
            }
            // sInstance was assigned just above when it was null, so the non-null assertion holds
            // on this path.
            return sInstance!!
        }

        /**
         * Value that resetForceSubcription restores, and the value used until initConfiguration
         * reads a stored override.
         */
        val DEBUG_FORCE_SUBCRIPTION_DEFAULT_VALUE = BooleanThreeState.FALSE

        // PROPERTIES USED FOR DEBUG ONLY: FORCE TEST SUBCRIPTION FOR EACH TESTS
        const val PREF_DEBUG_FORCE_SUBSCRIPTION = "DEBUG_FORCE_SUBSCRIPTION"
    }

    /**
     * Only the application context is stored, whichever context the caller passes in.
     */
    val context: Context = context.applicationContext

    // Set when returning from the purchase page, to report the backend status after the purchase
    private var onReturnFromPurchasePage = false

    // [FOR DEBUG ONLY] Persist data to be able to test with a fake subscription
    var forceSubscription: BooleanThreeState = DEBUG_FORCE_SUBCRIPTION_DEFAULT_VALUE
    /**
     * Created lazily by getSharedPreferencesInternal and reused afterwards.
     */
    private var sharedPreferences: SharedPreferences? = null

    /**
     * Starts true and turns false only in the SDK's onBillingApisNotAvailable callback; nothing
     * sets it back to true.
     */
    private var billingAvailable = true
    /**
     * Set before initSDK is called, so it stays true even if initSDK throws, and later
     * initConfiguration calls return early without retrying.
     */
    private var sdkInitialized = false

    /**
     * Depends only on the local app config, not on billingAvailable or on the profile.
     */
    override fun isNomadPlusPurchasable(): Boolean {
        return isNomadPlusConfigured()
    }

    /**
     * Decided only by the LIBRARY remote feature flag of the session.
     */
    override fun isProductPurchasableForMemberAccessType(): Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.LIBRARY)
    }

    /**
     * The debug override is restored in every build type where debug is allowed, so
     * isUserSubscribed can honour it even when the SDK is never started.
     */
    override fun initConfiguration() {
        // Restore the subscription forced for debug, if any
        if (isDebugModeAllowed()) {
            // The override is restored only when the key exists; an absent key leaves
            // forceSubscription unchanged, FALSE by default.
            if (getSharedPreferencesInternal(context)?.contains(PREF_DEBUG_FORCE_SUBSCRIPTION) == true) {
                forceSubscription = if (getSharedPreferencesInternal(context)?.getBoolean(
                                PREF_DEBUG_FORCE_SUBSCRIPTION,
                                false
                        ) == true
                ) BooleanThreeState.TRUE else BooleanThreeState.FALSE
            }
        }
        /** PURCHASE SDK instantiated only if purchase is configured for the app and if release. **/
        if (appBuildConfigBuildType=="release" && isPurchaseConfiguredForApp()) {
            // Any exception from initSDK is logged and swallowed, so callers such as
            // handlePurchaseDeeplink continue.
            try {
                if (sdkInitialized) {
                    Timber.d("Purchase SDK Already initialized")
                    return
                }
                // Read before initSDK so the SDK starts with the member already logged in; later
                // user changes go through onUserLoggedIn, onUserLogout and onUserUpdated.
                val memberId = userSessionManager.getLoggedMemberId()
                Timber.d("Init Purchase SDK with memberId = ${userSessionManager.getLoggedMemberId()}")
                sdkInitialized = true
                // The billing callback clears billingAvailable and posts a sticky
                // NomadPlusMenuAvailabilityChanged, so subscribers that register later still
                // receive it and can hide the menu.
                purchaseSDKWrapper.initSDK(
                    applicationContext = context,
                    apiKey = getFentenoKey(),
                    memberId = memberId,
                    debugLogEnabled = isDebugModeAllowed(),
                    onBillingApisNotAvailable = {
                        // Not available for this phone => must remove menu
                        billingAvailable = false
                        EventBus.getDefault().postSticky(NomadPlusMenuAvailabilityChanged())
                        Timber.e("Billing APIs not available for this device")
                    }
                )
            } catch (e: Exception) {
                Timber.e("Oops, could not init Purchasel SDK ")
            }
        } else {
            // Reached in non-release builds or when purchase is not configured; sdkInitialized
            // stays false, so SDK user forwarding is skipped.
            Timber.d("Ignore Purchase SDK init() for this profile")
        }
    }

    override fun displayNomadPlusStorePage() {
    }

    override fun isBillingAvailableForDevice(): Boolean {
        return billingAvailable
    }

    override fun isNomadPlusConfigured(): Boolean {
        return isNomadPlusEnabledInLocalAppConfig
    }

    override fun isPurchaseConfiguredForApp(): Boolean {
        return isPurchaseConfiguredForApp
    }
    override fun isSingleProductConfigured(): Boolean {
        return isSingleProductConfiguredForApp
    }

    /**
     * True in three cases: a forced TRUE while debug is allowed, NomadPlus not configured at all,
     * or isProductValid returning TRUE for the NOMADPLUS vendor. UNKNOWN counts as not subscribed.
     */
    override fun isUserSubscribed(): Boolean {
        return (forceSubscription == BooleanThreeState.TRUE && isDebugModeAllowed() ||
                !isNomadPlusConfigured() ||
                BooleanThreeState.TRUE == isProductValid(notify = false,
                        nomadPlusProductVendorId = NOMAD_PLUS_PRODUCT_VENDOR_ID,
                        forceCheckForProductId = true))
    }

    /**
     * With a null productVendorId the product check is skipped, so only the debug override or
     * unconfigured NomadPlus can return true.
     */
    override fun isUserSubscribedToProduct(productVendorId: String?): Boolean {
        return (forceSubscription == BooleanThreeState.TRUE && isDebugModeAllowed() ||
                productVendorId ==null && forceSubscription == BooleanThreeState.TRUE && isDebugModeAllowed() ||
        !isNomadPlusConfigured() ||  // Theme has no subscription, all contents can be used
                (productVendorId !=null && BooleanThreeState.TRUE == isProductValid(notify = false,
                        nomadPlusProductVendorId = productVendorId,
                        forceCheckForProductId = true)))
    }

    /**
     * Does nothing unless debug is allowed. The value is persisted so that initConfiguration
     * restores it, and the sticky status event is posted only in single-product configuration.
     */
    override fun testForceSubscription(subscribed: Boolean) {
        if (isDebugModeAllowed()) {
            forceSubscription = if (subscribed) BooleanThreeState.TRUE else BooleanThreeState.FALSE

            if (isSingleProductConfigured()) {
                // Notify the forced subscription status
                EventBus.getDefault().postSticky(NomadPlusSubcriptionStatusChangedEvent(forceSubscription, NOMAD_PLUS_PRODUCT_VENDOR_ID))
            }

            // apply writes asynchronously; the in-memory forceSubscription already holds the new
            // value.
            getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_DEBUG_FORCE_SUBSCRIPTION, subscribed)?.apply()
        }
    }
    /**
     * Not gated on debug mode. commit writes synchronously, so isSubscriptionForcedForTesting
     * returns false as soon as this returns.
     */
    override fun resetForceSubcription() {
        forceSubscription = DEBUG_FORCE_SUBCRIPTION_DEFAULT_VALUE
        getSharedPreferencesInternal(context)?.edit()?.remove(PREF_DEBUG_FORCE_SUBSCRIPTION)?.commit()
    }

    /**
     * True whether the stored override is true or false; only its presence is checked.
     */
    override fun isSubscriptionForcedForTesting(): Boolean {
        return getSharedPreferencesInternal(context)?.contains(PREF_DEBUG_FORCE_SUBSCRIPTION)==true
    }
    /**
     * The vendor id comes from the SDK. A null id is logged and ignored, which leaves
     * onReturnFromPurchasePage set for a later call.
     */
    override fun onPurchaseReady(productVendorId: String?) {
        if (productVendorId ==null) {
            Timber.e("Null product vendor id ??")
            return
        }
        Timber.i("onPurchaseReady : vendorId received from SDK ${productVendorId}")
        // forceCheckForProductId=false keeps every entry whatever its vendor, so any valid product
        // in the profile makes this TRUE.
        val isMemberPremiumBefore = isProductValid(notify = false,
                nomadPlusProductVendorId = productVendorId,
                forceCheckForProductId = false)
        Timber.i("onPurchaseReady, refreshing /profile,  member isPremium before = ${isMemberPremiumBefore}")

        // Refresh the profile after purchase and eventually send analytics
        networkManager.getUserProfile(object: NetworkCallback<UserProfile> {
            // The fresh profile is stored before isProductValid runs again, so the second check
            // reads the new productsDetails.
            override fun onSuccess(response: UserProfile?) {
                response?.let { userSessionManager.updatedUserProfile(it) }
                val isPurchaseOK = isProductValid(
                        notify = false,
                        nomadPlusProductVendorId = productVendorId,
                        forceCheckForProductId = false)

                // Profile has been updated, send post event only if there is a diff OR coming from after purchase
                if (isPurchaseOK == BooleanThreeState.TRUE &&
                        (BooleanThreeState.TRUE != isMemberPremiumBefore || onReturnFromPurchasePage)) {
                    // Example: before FALSE and after TRUE posts TRUE and sends analytics; before
                    // TRUE and after TRUE posts only when returning from the purchase page.
                    Timber.i("Notify for member premium status changed to true")
                    EventBus.getDefault().post(NomadPlusSubcriptionStatusChangedEvent(BooleanThreeState.TRUE, productVendorId))
                    sendPurchaseAnalytics()
                } else {
                    // A non-TRUE result, UNKNOWN included, raises the error event only in the
                    // after-purchase flow; otherwise it is silent.
                    if (isPurchaseOK != BooleanThreeState.TRUE && onReturnFromPurchasePage) {
                        Timber.e("Member is not premium on backend after the purchase ??")
                        EventBus.getDefault().post(NomadPlusAfterPurchaseEvent(Error("ERROR_PROFILE_NOT_MATCHING",""),productVendorId))
                    }
                }
                // Cleared on every completion so that a later onPurchaseReady not started from the
                // purchase page is not reported as an after-purchase result.
                onReturnFromPurchasePage = false
            }

            override fun onError(error: Error) {
                Timber.e("Impossible to refresh /profile after purchase")
                if (onReturnFromPurchasePage) {
                    // Only the after-purchase flow reports the network error; other refresh
                    // failures are only logged.
                    EventBus.getDefault().post(NomadPlusAfterPurchaseEvent(error,productVendorId))
                }
                onReturnFromPurchasePage = false
            }
        })
    }

    /**
     * A null deeplink is ignored. The SDK is told it is ready, initConfiguration then runs and
     * returns early if the SDK is already started, and the deeplink is handed over last.
     * Exceptions are logged only.
     */
    override fun handlePurchaseDeeplink(deeplink: String?) {
        deeplink?.let {
            try {
                purchaseSDKWrapper.onReadyToPurchase()
                initConfiguration()
                purchaseSDKWrapper.handleDeeplink(it)
            } catch (e : Exception) {
                Timber.e("Error handle Purchase deeplink")
            }

        }
    }

    /**
     * Reads the plan id from the logged user's "plans" field. Exceptions are swallowed so the
     * analytics step cannot break the profile callback that calls it.
     */
    private fun sendPurchaseAnalytics() {
        try {
            val newPlanId = UserProfileUtils.getValueIdForField(userSessionManager.loggedUser,
                    "plans")
            if (newPlanId != null) {
                if (NOMAD_PLUS_PLAN_MONTHLY == newPlanId) {
                    AnalyticsUtils.trackNomadPlusSubscriptionConfirmed(analyticsManager, "mensuel")
                } else if (NOMAD_PLUS_PLAN_YEARLY == newPlanId) {
                    AnalyticsUtils.trackNomadPlusSubscriptionConfirmed(analyticsManager, "annuel")
                }
            }
        } catch (e: Exception) {
            Timber.e("Impossible to send analytics after purchase")
        }
    }

    /**
     * Always refreshes /profile and posts a sticky ProfileRefreshedEvent carrying null on success
     * or the error on failure; the premium comparison runs only when NomadPlus and single product
     * are both configured.
     */
    override fun silentCheckMemberPremium() {
        if (isNomadPlusConfigured()) {
            // UNKNOWN stays as the baseline only when single product is not configured, and in
            // that case notifyIfStatusChanged is never called.
            var isMemberPremiumBefore = BooleanThreeState.UNKNOWN
            if (isSingleProductConfigured()) {
                isMemberPremiumBefore = isProductValid(
                    notify = false,
                    nomadPlusProductVendorId = NOMAD_PLUS_PRODUCT_VENDOR_ID,
                    forceCheckForProductId = true
                )
            }
            networkManager.getUserProfile(object : NetworkCallback<UserProfile> {
                override fun onSuccess(response: UserProfile?) {
                    response?.let { userSessionManager.updatedUserProfile(it) }
                    if (isSingleProductConfigured()) {
                        notifyIfStatusChanged(
                            isMemberPremiumBefore = isMemberPremiumBefore,
                            productVendorId = NOMAD_PLUS_PRODUCT_VENDOR_ID
                        )
                    }
                    // On success the status event is posted before ProfileRefreshedEvent; in
                    // onError the order is reversed.
                    EventBus.getDefault().postSticky(ProfileRefreshedEvent(null))
                }

                override fun onError(error: Error) {
                    EventBus.getDefault().postSticky(ProfileRefreshedEvent(error))
                    if (isSingleProductConfigured()) {
                        // On error the profile has not changed, so a difference here can come from
                        // the current time crossing expiresAt or from the debug override.
                        notifyIfStatusChanged(
                            isMemberPremiumBefore = isMemberPremiumBefore,
                            productVendorId = NOMAD_PLUS_PRODUCT_VENDOR_ID
                        )
                    }
                }
            })
        } else {
            // Without NomadPlus configured, the profile is still refreshed and the refresh event
            // is posted, with no status comparison.
            networkManager.getUserProfile(object : NetworkCallback<UserProfile> {
                override fun onSuccess(response: UserProfile?) {
                    response?.let { userSessionManager.updatedUserProfile(it) }
                    EventBus.getDefault().postSticky(ProfileRefreshedEvent(null))
                }

                override fun onError(error: Error) {
                    EventBus.getDefault().postSticky(ProfileRefreshedEvent(error))
                }
            })
        }
    }

    /**
     * Always recomputes the status for NOMAD_PLUS_PRODUCT_VENDOR_ID; the productVendorId argument
     * only travels inside the posted event.
     */
    private fun notifyIfStatusChanged(isMemberPremiumBefore: BooleanThreeState, productVendorId: String?) {
        val isMemberPremiumAfter = isProductValid(
            notify = false,
            nomadPlusProductVendorId = NOMAD_PLUS_PRODUCT_VENDOR_ID,
            forceCheckForProductId = true
        )
        // Any difference, to or from UNKNOWN included, posts a non-sticky event; an equal status
        // posts nothing.
        if (isMemberPremiumBefore!=isMemberPremiumAfter) {
            Timber.d("Member premium status changed from = ${isMemberPremiumBefore} to  ${isMemberPremiumAfter}")
            EventBus.getDefault().post(NomadPlusSubcriptionStatusChangedEvent(isMemberPremiumAfter, productVendorId))
        }
    }


    /********** INTERNAL FUNCTIONS *************/


    @Suppress("UNCHECKED_CAST")
    private fun isProductValid(notify: Boolean, nomadPlusProductVendorId: String?, forceCheckForProductId: Boolean = true): BooleanThreeState {
        // A stored debug override of false forces FALSE; a stored true does not force TRUE here,
        // because callers read forceSubscription themselves.
        if (isDebugModeAllowed()) {
            // [FOR DEBUG ONLY] A subscription forced to false makes the product invalid.
            if (getSharedPreferencesInternal(context)?.contains(PREF_DEBUG_FORCE_SUBSCRIPTION) == true) {
                if (getSharedPreferencesInternal(context)?.getBoolean(PREF_DEBUG_FORCE_SUBSCRIPTION, false) == false)
                    return BooleanThreeState.FALSE
            }
        }
        // Entries are classified as follows: expired true is counted as finished; expired false
        // with no expiresAt returns TRUE at once; expired false with a future date counts as
        // valid; a past date returns TRUE and starts a refresh; the string "UNKNOWN" counts as
        // expired by date.
        val productsDetails = UserProfileUtils.getTreeMapInfoList(userSessionManager,
                "productsDetails")
        var nbObjExpiredByDate = 0
        var nbObjNotExpiredByDate = 0
        var nbObjExpiredFalseOrNull = 0
        if (productsDetails != null) {
            for ((i, productDetails) in productsDetails.withIndex()) {
                try {
                    val vendorId = productDetails[PRODUCT_DETAILS_PRODUCT_VENDOR_ID]
                    Timber.w("isProductValid : vendorId from /profile = ${vendorId}")
                    val expired = productDetails[PRODUCT_DETAILS_EXPIRE]
                    // A vendor mismatch skips the entry only when forceCheckForProductId is true
                    // and single product is not configured. Example: a vendor "A" entry checked
                    // for NOMADPLUS is skipped in multi-product configuration but counted in
                    // single-product configuration.
                    if (nomadPlusProductVendorId != vendorId) {
                        // Not our subscription, ignore it
                        if (forceCheckForProductId && !isSingleProductConfigured()) {
                            continue
                        }
                    }
                    // expired true increments nbObjExpiredFalseOrNull, which can lead only to
                    // FALSE below.
                    if (expired is Boolean && expired == true) {
                        // Definitively expired
                        nbObjExpiredFalseOrNull++
                    } else if (expired is Boolean && !expired) {
                        val expiredAt = productDetails[PRODUCT_DETAILS_EXPIRES_AT]
                        if (expiredAt == null) {
                            Timber.w("expired is null => allow")
                            // Returns at the first such entry, so later entries are not examined.
                            return BooleanThreeState.TRUE
                        } else if (expiredAt is String) {
                            Timber.w("/profile : expired is false and expiresAt = ${expiredAt}")
                            // An unparseable or unparsed date becomes 0 ms, so the current time is
                            // later and the past-date branch is taken.
                            val expireDateMs = ISO8601DateFormatter.parseISOString(expiredAt)?.time
                                    ?:0L
                            // A past date with expired still false gives TRUE as a grace period.
                            // If the refresh fails, onError rewrites that entry to "UNKNOWN", so
                            // the next call returns UNKNOWN.
                            if (System.currentTimeMillis() > expireDateMs) {
                                // Should refresh profile as soon as possible due to a date expired
                                refreshProfileAfterDateExpired(productsDetails, i, expiredAt, nomadPlusProductVendorId)
                                return BooleanThreeState.TRUE
                            } else {
                                nbObjNotExpiredByDate++
                            }
                        }
                    } else if (expired is String && "UNKNOWN" == expired)  {
                        nbObjExpiredByDate ++
                    }
                } catch (e: Exception) {
                    // An exception skips only the current entry; the loop continues with the next
                    // one.
                    Timber.d("Impossible to parse Nomad+ productDetails")
                }
            }
        }
        // Precedence is valid by date, then UNKNOWN, then FALSE. Example: one future-dated entry
        // plus one "UNKNOWN" entry gives TRUE; "UNKNOWN" plus expired true gives UNKNOWN.
        if (nbObjNotExpiredByDate > 0) {
            // At least one object withing its dates
            return BooleanThreeState.TRUE
        }
        if (nbObjExpiredByDate > 0) {
            Timber.w("Product expired by date but /profile was not refresh yet to see if it has been renewed")
            return BooleanThreeState.UNKNOWN
        }
        // Only this outcome posts an event, and only when notify is true; a null or empty list
        // reaches the final FALSE silently.
        if (nbObjExpiredFalseOrNull > 0) {
            if (notify) EventBus.getDefault().post(
                    NomadPlusSubcriptionStatusChangedEvent(BooleanThreeState.FALSE, nomadPlusProductVendorId))
            return BooleanThreeState.FALSE
        }
        // No expired object, or at least, they have no dates => no subscription
        return BooleanThreeState.FALSE
    }

    /**
     * Profile contains a product that is expired by date but with expired still set to false
     */
    private var isRefreshingProfileAfterDateExpired = false
    /**
     * Together with the in-flight flag this limits the recovery refresh: none starts while one is
     * running, and after one success no further refresh starts for this instance. Failures leave
     * the count at 0, so a later call can retry.
     */
    private var profilingRefreshedWithSuccessAfterDateExpiredCount = 0
    private fun refreshProfileAfterDateExpired(productsDetails: List<Map<String, Any?>>,
                                               productIndex: Int,
                                               expireAt: String,
                                               productVendorId :String?) {
        // Both guards are checked on each isProductValid pass that finds a past expiresAt.
        if (!isRefreshingProfileAfterDateExpired && profilingRefreshedWithSuccessAfterDateExpiredCount < 1) {
            Timber.w("Product is now expired by date, but expired is still set to false. Should refresh /profile...")
            isRefreshingProfileAfterDateExpired = true
            networkManager.getUserProfile(object: NetworkCallback<UserProfile> {
                override fun onSuccess(response: UserProfile?) {
                    response?.let { userSessionManager.updatedUserProfile(it) }
                    profilingRefreshedWithSuccessAfterDateExpiredCount++

                    notifyIfStatusChanged(BooleanThreeState.TRUE,productVendorId)
                    isRefreshingProfileAfterDateExpired = false
                }
                override fun onError(error: Error) {
                    isRefreshingProfileAfterDateExpired = false
                    Timber.e("Could not refresh profile with expired set to false and expiredDate. Setting it to true locally.")
                    // Profile could not be refreshed with expired set to true
                    // Try to update objects locally
                    val updatedProductsDetails = productsDetails.toMutableList()
                    // toMutableList and toMutableMap build copies, so the list passed in is not
                    // changed in place; the "UNKNOWN" marker makes isProductValid count the entry
                    // as expired by date.
                    updatedProductsDetails[productIndex] = productsDetails[productIndex]
                            .toMutableMap()
                            .apply { put(PRODUCT_DETAILS_EXPIRE, "UNKNOWN") }
                    // Stores the locally edited list in the session so that the next
                    // isProductValid call sees the marker.
                    userSessionManager.updateUserProfileProductDetails(updatedProductsDetails)
                }
            })
        }
    }


    /**
     * No profile refresh happens here; on success the handler receives the vendor id, or
     * NOMAD_PLUS_PRODUCT_VENDOR_ID when it is null, so the caller can follow up.
     */
    override fun activateVoucher(voucherCode: String, productVendorId: String?, onCodeValidSuccessHandler : (String)-> Unit, onErrorHandler : (Error) -> Unit) {
        networkManager.activateVoucher(voucherCode, object : NetworkCallback<Void> {
            override fun onSuccess(response: Void?) {
                Timber.i("Voucher code is valid. Must refresh /profile")
                onCodeValidSuccessHandler(productVendorId ?: NOMAD_PLUS_PRODUCT_VENDOR_ID)
            }

            override fun onError(error: Error) {
                onErrorHandler(error)
                Timber.e("Voucher code is invalid.")
            }
        })

    }

    /**
     * User changes reach the SDK only after initSDK has run; before that, initSDK picks up the
     * member id itself.
     */
    override fun onUserLoggedIn(force: Boolean) {
        if (sdkInitialized) {
            purchaseSDKWrapper.setUser(userSessionManager.loggedUser)
        }
    }

    override fun onUserLogout() {
        if (sdkInitialized) {
            purchaseSDKWrapper.setUser(null)
        }
    }

    override fun onUserUpdated(user: User?) {
        if (sdkInitialized) {
            purchaseSDKWrapper.onUserUpdated(user)
        }
    }

    /**
     * Must come before the refresh started by onPurchaseReady completes, or the after-purchase
     * events for that purchase are not posted.
     */
    override fun onReturnFromPurchasePage() {
        onReturnFromPurchasePage = true
    }

    /**
     * Delegated to the SDK wrapper; the callback receives the purchased vendor id as a String.
     */
    override fun addLiveObserverForPurchase(lifecycleOwner: LifecycleOwner, onPurchased: (String) -> Unit) {
        purchaseSDKWrapper.addLiveObserverForPurchase(lifecycleOwner, onPurchased)
    }

    override fun restorePurchases(
        onRestoreWithSuccess: (String) -> Unit,
        onRestoreFailed: (String?) -> Unit
    ) {
        // Both callbacks are handed to the SDK wrapper unchanged; this manager keeps no state for
        // restores.
        purchaseSDKWrapper.restorePurchases(onRestoreWithSuccess,onRestoreFailed)
    }

    /**
     * Non-release builds get null, so no paywall view is created there.
     */
    override fun getPurchasePageFragmentForProductAndPresentation(
        context: Context?,
        productId: String,
        presentationId: String,
        onClosed: () -> Unit,
        onPurchasedOrRestored: (String) -> Unit,
        source: String?, onAnotherPaywallLoaded: (View) -> Unit
    ): View? {
        return if (appBuildConfigBuildType=="release")
            purchaseSDKWrapper.getPurchasePaywallViewForProductAndPresentation(context,productId,presentationId, onClosed, onPurchasedOrRestored,source, onAnotherPaywallLoaded)
        else null
    }

    /**
     * Same release-only rule as the product paywall; placementId and contentId may be null and are
     * passed through unchanged.
     */
    override fun getPurchasePageFragmentForPlacement(
        context: Context?,
        placementId: String?,
        contentId: String?,
        onClosed: () -> Unit,
        onPurchasedOrRestored: (String) -> Unit,
        source: String?,
        onAnotherPaywallLoaded: (View) -> Unit
    ): View? {
        return if (appBuildConfigBuildType=="release")
            purchaseSDKWrapper.getPurchasePaywallViewForPlacement(context,placementId,contentId, onClosed, onPurchasedOrRestored,source, onAnotherPaywallLoaded)
        else
            null
    }

    /**
     * The SDK returns an untyped page; anything that is not a Fragment, null included, is returned
     * as null.
     */
    override fun getPurchaseSubscriptionsPageFragment(): Fragment? {
        val fragment = purchaseSDKWrapper.getPurchaseSubscriptionsPage()
        return if (fragment is Fragment) {
            fragment
        } else {
            null
        }
    }

    /********** INTERNAL FUNCTIONS - ONLY FOR DEBUG *************/

    private fun getSharedPreferencesInternal(context: Context): SharedPreferences? {
        // Cached after the first call, so the context argument is used only once.
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(
                "DEBUG_PREFS",
                Context.MODE_PRIVATE
            )
        }
        return sharedPreferences
    }
}
