/*
 * Wraps a third-party purchase SDK behind IPurchaseSDKWrapper. It starts the SDK, keeps its user
 * in step with the app session, builds paywall views, restores purchases, passes deeplinks on, and
 * turns SDK events into analytics and app events. initSDK registers one event listener that sends
 * each event type to a track method. Those methods share mutable fields: the current paywall
 * source, the last non-empty plan list, the purchase-after-display flag and the last failed plan
 * id. Paywall builders and earlier events set these fields, so which events arrive, and in what
 * order, decides the parameters that get logged.
 */
package com.jaldevan.balthazar.android.nomaplus.service

import android.content.Context
import android.net.Uri
import android.view.View

import androidx.lifecycle.LifecycleOwner

import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.nomadplus.service.IPurchaseSDKWrapper
import com.jaldevan.balthazar.android.notifications.push.service.IDeviceInstallationProvider
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import io.fenteno.ext.EventListener
import io.fenteno.ext.LogLevel
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYPresentationAction
import io.fenteno.ext.PLYPresentationType
import io.fenteno.ext.PLYPresentationViewProperties
import io.fenteno.ext.PLYProductViewResult
import io.fenteno.ext.Fenteno
import io.fenteno.google.GoogleStore
import io.fenteno.models.PLYEventProperties
import io.fenteno.models.PLYEventPropertyPlan

import timber.log.Timber

import unnamed.createPurchaseCancelledEvent

/**
 * deviceInstallationProvider may be null. It is only passed on to the audience tracker, together
 * with the session manager.
 */
class FentenoSDKWrapper(private val appEventsService: AppEventsService,
                           private val analyticsService: IAnalyticsManager,
                           private val deviceInstallationProvider: IDeviceInstallationProvider?,
                           private val userSessionManager: UserSessionManager) : IPurchaseSDKWrapper {

    /**
     * Created on the first call that needs it (setUser or onUserUpdated), not when the wrapper is
     * constructed.
     */
    private val audienceTracker by lazy {
        FentenoAudienceTracker(deviceInstallationProvider, userSessionManager)
    }

    /**
     * Every paywall builder overwrites this and nothing clears it. Analytics events built later
     * carry the source of the most recent paywall request as "source".
     */
    private var currentPaywallSource: String? = null
    /**
     * Holds the last non-empty purchasable plan list seen in any event's properties.
     * purchase_completed uses it as a fallback when its own event carries no plans.
     */
    private var plansAvailables : List<PLYEventPropertyPlan>? = null
    /**
     * PresentationViewed resets this to false and InAppPurchased sets it to true. While it is
     * true, paywall_closed is not logged, so a paywall closed after a purchase only yields
     * purchase_completed.
     */
    private var purchasedAfterDisplay : Boolean = false

    /**
     * Written when an InAppPurchaseFailed event arrives and read by trackPurchaseCancelledEvent
     * when the cancel event has no plan. It is never reset, so an older failure can supply the
     * plan id for a later cancel.
     */
    internal var lastPurchasedFailedOnPlanId : String? = null

    /**
     * Any exception from building or starting the SDK is caught and only logged, so the caller is
     * not told that setup failed. onBillingApisNotAvailable is never called directly here, only
     * from the listener when the SDK reports InAppNotAvailable.
     */
    override fun initSDK(applicationContext: Context,
                         apiKey: String,
                         memberId: String?,
                         debugLogEnabled: Boolean,
                         onBillingApisNotAvailable: () -> Unit) {
        try {
            val builder = Fenteno.Builder(applicationContext)
                .apiKey(apiKey)
                .userId(memberId)
                .stores(listOf(GoogleStore()))

            // Without the flag the builder keeps its own default log level.
            if (debugLogEnabled) {
                builder.logLevel(LogLevel.DEBUG)
            }

            builder.build()

            // The listener is installed after build() and before start(). All event-driven
            // tracking below depends on this registration.
            Fenteno.setEventListener(object : EventListener {
                override fun onEvent(event: PLYEvent) {
                    // Each event is wrapped on its own, so an exception in one tracker is logged
                    // and does not escape back into the SDK callback.
                    try {
                        Timber.i(" Fenteno EVENT received  %s", event.toString())

                        // At most one branch runs per event. Event types not listed here are only
                        // logged.
                        if (event is PLYEvent.InAppNotAvailable) {
                            Timber.w(" InAppNotAvailable on this device !")
                            onBillingApisNotAvailable()
                        }
                        else if (event is PLYEvent.InAppPurchaseFailed) {
                            // The plan id is remembered so that a PurchaseCancelled event arriving
                            // later without a plan can still be attributed.
                            lastPurchasedFailedOnPlanId = event.properties.plan
                        }
                        else if (event is PLYEvent.PurchaseCancelled) {
                            trackPurchaseCancelledEvent(event)
                        }
                        else if (event is PLYEvent.PresentationClosed) {
                            trackPaywallClosedEvent(event)
                        }
                        else if (event is PLYEvent.PresentationViewed) {
                            trackPaywallViewedEvent(event)
                        }
                        else if (event is PLYEvent.PurchaseTapped) {
                            trackPaywallOptionClicked(event)
                        }
                        else if (event is PLYEvent.InAppPurchased) {
                            trackPurchaseCompleted(event)
                        }
                    }
                    catch (e: Exception) {
                        Timber.e("Could not log Fenteno event received ")
                    }
                }
            })

            Fenteno.start()
        }
        catch (e: Exception) {
            Timber.e("Oops, could not init Fenteno SDK ")
        }
    }

    /**
     * A non-empty memberId logs the SDK user in. A null user, a null id or an empty id logs out.
     * Audience properties are refreshed in every case, even with a null user, unless the login or
     * logout call throws first.
     */
    override fun setUser(user: User?) {
        try {
            val memberId = user?.memberId

            if (!memberId.isNullOrEmpty()) {
                Fenteno.userLogin(memberId)
                Timber.i("Setting Fenteno User ID to $memberId")
            }
            else {
                Fenteno.userLogout()
                Timber.i("Logout Fenteno User")
            }

            audienceTracker.setUserProperties(user)
        }
        catch (e: Exception) {
            Timber.e("Could not change Fenteno User ID")
        }
    }

    /**
     * Only refreshes audience properties. It does not log the SDK user in or out.
     */
    override fun onUserUpdated(user: User?) {
        audienceTracker.setUserProperties(user)
    }

    /**
     * The source is stored and the action interceptor is installed before the null-context check.
     * So even a call that returns null replaces the global interceptor and the current source.
     */
    override fun getPurchasePaywallViewForProductAndPresentation(context: Context?,
                                                                 productId: String,
                                                                 presentationId: String,
                                                                 onPaywallClosed: () -> Unit,
                                                                 onPurchasedOrRestored: (planId: String) -> Unit,
                                                                 source: String?,
                                                                 onAnotherPaywallLoaded: (View) -> Unit): View? {
        currentPaywallSource = source
        interceptOpenOtherPresentationActionInPaywall(context, onPaywallClosed, onPurchasedOrRestored, source, onAnotherPaywallLoaded)
        if (context == null) {
            return null
        }
        // productId is passed to the SDK as the content id. onPurchasedOrRestored fires only for
        // PURCHASED or RESTORED results where the plan has a vendorId.
        return Fenteno.presentationView(context,
            PLYPresentationViewProperties(
                placementVendorId = null,
                presentationVendorId = presentationId,
                contentId = productId,
                onClose = onPaywallClosed
            ),
            completion = {action, plan ->
                if (PLYProductViewResult.PURCHASED == action || PLYProductViewResult.RESTORED == action) {
                    plan?.vendorId?.let { onPurchasedOrRestored.invoke(it) }
                }
                Timber.i("Purchase from Product $productId (${presentationId}) result ${action.name} for Plan ${plan?.vendorId} ")
            })
    }

    /**
     * Same flow as the product variant, but resolved by placement. A null placementId is sent to
     * the SDK as an empty string.
     */
    override fun getPurchasePaywallViewForPlacement(context: Context?,
                                                    placementId: String?,
                                                    contentId: String?,
                                                    onPaywallClosed: () -> Unit,
                                                    onPurchasedOrRestored: (planId: String) -> Unit,
                                                    source: String?,
                                                    onAnotherPaywallLoaded: (View) -> Unit): View? {
        currentPaywallSource = source
        interceptOpenOtherPresentationActionInPaywall(context, onPaywallClosed, onPurchasedOrRestored, source, onAnotherPaywallLoaded)
        if (context == null) {
            return null
        }
        // Unlike the presentation variant, contentId may be null here and is passed through
        // unchanged.
        return Fenteno.presentationViewForPlacement(context,
            placementVendorId = placementId ?: "",
            contentId = contentId,
            onClose = onPaywallClosed,
            completion = { action, plan ->
                if (PLYProductViewResult.PURCHASED == action || PLYProductViewResult.RESTORED == action) {
                    plan?.vendorId?.let { onPurchasedOrRestored.invoke(it) }
                }
                Timber.i("Purchase from Placement $placementId result ${action.name} for Plan ${plan?.vendorId} ")
            })
    }

    /**
     * The SDK holds a single interceptor, so each paywall request replaces the previous one. The
     * callbacks and source captured here are always those of the latest request. When the result
     * has no activity, processAction is not invoked for that action.
     */
    private fun interceptOpenOtherPresentationActionInPaywall(context: Context?,
                                                              onPaywallClosed: () -> Unit,
                                                              onPurchasedOrRestored: (planId: String) -> Unit,
                                                              source: String?,
                                                              onPaywallReplaced: (View) -> Unit) {
        Fenteno.setPaywallActionsInterceptor { result, action, parameters, processAction ->
            // Actions are only handled while the paywall is attached to an activity
            result?.activity?.let {

                // For OPEN_PRESENTATION, processAction(false) stops the SDK's own handling and the
                // wrapper builds the target presentation itself, handing the new view to
                // onPaywallReplaced. Every other action goes through processAction(true) so the
                // SDK performs it.
                when (action) {
                    PLYPresentationAction.OPEN_PRESENTATION -> {
                        // If the action names no presentation, no view is built, but
                        // processAction(false) still runs, so the action is swallowed.
                        parameters.presentation?.let { newPresentationId ->
                            getPurchasePaywallViewForPresentation(onPaywallReplaced, context, newPresentationId, onPaywallClosed, onPurchasedOrRestored, source)
                        }
                        processAction(false)
                    }
                    else -> processAction(true)
                }
            }
        }
    }

    /**
     * Builds the replacement view synchronously. A null context does nothing, and a null view from
     * the SDK means onNewPaywallViewLoaded is not called. No content id is passed, unlike the
     * product-based builder.
     */
    private fun getPurchasePaywallViewForPresentation(onNewPaywallViewLoaded: (View) -> Unit,
                                              context: Context?,
                                              presentationId: String,
                                              onPaywallClosed: () -> Unit,
                                              onPurchasedOrRestored: (planId: String) -> Unit,
                                              source: String?) {
        currentPaywallSource = source
        context?.let { currentContext ->
            Fenteno.presentationView(
                currentContext,
                PLYPresentationViewProperties(
                    placementVendorId = null,
                    presentationVendorId = presentationId,
                    onClose = onPaywallClosed
                ),
                completion = { action, plan ->
                    if (PLYProductViewResult.PURCHASED == action || PLYProductViewResult.RESTORED == action) {
                        plan?.vendorId?.let { onPurchasedOrRestored.invoke(it) }
                    }
                    Timber.i("Purchase from new Presentation result ${action.name} for Plan ${plan?.vendorId} ")
                },
            )?.let {
                onNewPaywallViewLoaded(it)
            }
        }
    }

    /**
     * Async counterpart: the presentation is fetched first and the view is built in the fetch
     * callback. The error argument is not inspected; a failed fetch simply produces no view.
     */
    private fun getAsyncPurchasePaywallViewForPresentation(onNewPaywallViewLoaded: (View) -> Unit,
                                          context: Context?,
                                          presentationId: String,
                                          onPaywallClosed: () -> Unit,
                                          onPurchasedOrRestored: (planId: String) -> Unit,
                                          source: String?) {
        // The source is updated at once, before the fetch completes.
        currentPaywallSource = source
        context?.let { currentContext ->
            Fenteno.fetchPresentation(
                PLYPresentationViewProperties(
                    placementVendorId = null,
                    presentationVendorId = presentationId,
                    onClose = onPaywallClosed
                ),
                completion = { presentation, error ->
                    if (presentation?.type == PLYPresentationType.NORMAL || presentation?.type == PLYPresentationType.FALLBACK) {
                        presentation?.buildView(
                            currentContext,
                            PLYPresentationViewProperties(
                                placementVendorId = null,
                                presentationVendorId = presentationId,
                                onClose = onPaywallClosed
                            ),
                            completion = { action, plan ->
                                if (PLYProductViewResult.PURCHASED == action || PLYProductViewResult.RESTORED == action) {
                                    plan?.vendorId?.let { onPurchasedOrRestored.invoke(it) }
                                }
                                Timber.i("Purchase from new Presentation result ${action.name} for Plan ${plan?.vendorId} ")
                            },
                        )?.let {
                            onNewPaywallViewLoaded(it)
                        }
                    }
                }
            )
        }
    }

    /**
     * Returned as Any? so the interface does not depend on the SDK's fragment type. Callers must
     * cast it.
     */
    override fun getPurchaseSubscriptionsPage(): Any? {
        return Fenteno.subscriptionsFragment()
    }

    /**
     * The observer lives as long as the lifecycle owner. Purchases with a null value or no
     * vendorId are logged but not forwarded. Deeplink handling is enabled once the observer is in
     * place.
     */
    override fun addLiveObserverForPurchase(lifecycleOwner: LifecycleOwner, onPurchased: (planId: String) -> Unit) {
        Fenteno.livePurchase().observe(lifecycleOwner) {
            Timber.i("Purchased live, vendor Id : ${it?.vendorId}")
            it?.vendorId?.let { vendorId -> onPurchased(vendorId) }
        }
        Fenteno.setReadyToOpenDeeplink(true)
    }

    /**
     * Enables SDK deeplink handling without registering a purchase observer.
     */
    override fun onReadyToPurchase() {
        Fenteno.setReadyToOpenDeeplink(true)
    }

    /**
     * Whether the SDK handled the link is only logged; the caller gets no result. Parse or SDK
     * exceptions are caught and logged.
     */
    override fun handleDeeplink(deeplink: String) {
        try {
            val uri = Uri.parse(deeplink)
            val isHandled = Fenteno.isDeeplinkHandled(uri)
            Timber.i("Deeplink $deeplink handled by Fenteno SDK ? = " + isHandled)
        }
        catch (e: Exception) {
            Timber.e("Error processing Fenteno Deeplink")
        }
    }

    /**
     * Success without a plan vendorId is reported through onRestoreFailed(null). An SDK error
     * passes its localized message, which may itself be null.
     */
    override fun restorePurchases(onRestoreWithSuccess: (planId: String) -> Unit, onRestoreFailed: (errMsg: String?) -> Unit) {
        Fenteno.restoreAllProducts(
            onSuccess = { plan ->
                Timber.i("Restored with success for ${plan?.vendorId}")
                // A restore that brings back no plan is reported as failed.
                plan?.vendorId?.let { onRestoreWithSuccess.invoke(it) } ?: onRestoreFailed.invoke(null)
            },
            onError = {err ->
                Timber.i("Restored error = ${err?.localizedMessage}")
                onRestoreFailed.invoke(err?.localizedMessage)
            }
        )
    }

    /**
     * The plan id comes from the event, or else from the last failed purchase. It is then matched
     * against the event's purchasable plans by fentenoPlanId to get price and currency. Example:
     * plan null, lastPurchasedFailedOnPlanId "p1", and a purchasable plan with id "p1" priced 4.99
     * EUR gives plansVendorId "p1", price 4.99f and currency "EUR". With no match, price and
     * currency are null.
     */
    internal fun trackPurchaseCancelledEvent(event : PLYEvent.PurchaseCancelled) {
        val purchaseCancelledProperties = event.properties
        val plansVendorId = purchaseCancelledProperties.plan ?: lastPurchasedFailedOnPlanId
        val plySelectedPlan = purchaseCancelledProperties.purchasablePlans
            ?.firstOrNull { it.fentenoPlanId == plansVendorId }
        val placementId = purchaseCancelledProperties.placementId
        val plansPrice = plySelectedPlan?.priceInCustomerCurrency?.toFloat()
        val plansCurrency = plySelectedPlan?.customerCurrency

        val cancelledEvent = appEventsService.createPurchaseCancelledEvent(placementId, plansVendorId, plansPrice, plansCurrency )
        appEventsService.trackAppEvent(cancelledEvent)
    }

    /**
     * The flag is reset first, so a purchase during an earlier display cannot suppress this
     * display's close event. Building the params also refreshes plansAvailables as a side effect.
     */
    internal fun trackPaywallViewedEvent(event : PLYEvent.PresentationViewed ) {
        purchasedAfterDisplay = false
        val params = buildAnalyticsCommonParameters(event.properties)
        if (checkAreEventParametersValid(params)) {
            analyticsService.trackEvent("paywall_seen", params = params)
        }
    }

    /**
     * Skipped entirely once a purchase happened after the last PresentationViewed. Otherwise it is
     * logged only if paywall name or placement is present.
     */
    internal fun trackPaywallClosedEvent(event : PLYEvent.PresentationClosed) {
        if (!purchasedAfterDisplay) {
            val params = buildAnalyticsCommonParameters(event.properties)
            if (checkAreEventParametersValid(params)) {
                analyticsService.trackEvent("paywall_closed", params = params)
            }
        }
    }

    //select_plan
    internal fun trackPaywallOptionClicked(event : PLYEvent.PurchaseTapped) {
        // Unlike the other paywall events, no common parameters are added: no paywall name,
        // placement, source or plans list, and no validity check. The event is sent only when the
        // tap carries a selected plan.
        val purchaseTappedProperties = event.properties
        val selectedPlan = purchaseTappedProperties.selectedPlan
        if (selectedPlan != null) {
            val screen = AnalyticsScreen.PURCHASE_PAYWALL
            val params = mutableMapOf<String, Any>()
            addSelectedPlanDataToParams(purchaseTappedProperties.purchasablePlans, selectedPlan, params)
            analyticsService.trackButtonClickedEvent("select_plan",
                screen, additionalParams = params)
        }
    }

    //purchase_completed
    internal fun trackPurchaseCompleted(event : PLYEvent.InAppPurchased) {
        // The flag is set before the plan check, so a purchase event without a plan id still
        // suppresses the following paywall_closed.
        purchasedAfterDisplay = true
        val fentenoSelectedPlanId = event.properties.plan
        if (fentenoSelectedPlanId != null) {
            // This call has already stored the event's own plans in plansAvailables when they are
            // non-empty. The fallback below therefore only yields plans from an earlier event.
            val params = buildAnalyticsCommonParameters(event.properties)
            val purchasableAddedPlans = if (event.properties.purchasablePlans != null
                && !event.properties.purchasablePlans.isNullOrEmpty()) {
                event.properties.purchasablePlans
            } else {
                plansAvailables
            }
            // Adds plan_selected, plus price_local and currency when the plan is found. The plan's
            // period and duration are then added as api_period (the enum name) and duration.
            val fentenoSelectedPlan = addSelectedPlanDataToParams(purchasableAddedPlans, fentenoSelectedPlanId, params)
            fentenoSelectedPlan?.period?.let { period ->
                params["api_period"] = period.name
            }
            fentenoSelectedPlan?.duration?.let { duration ->
                params["duration"] = duration
            }

            if (checkAreEventParametersValid(params)) {
                analyticsService.trackEvent("purchase_completed", params = params)
            }
        }
    }

    /**
     * Missing paywall name or placement become empty strings, so the keys are always present.
     * Plans without an id are dropped from the "plans" list. As a side effect, the shared plan
     * fallback and the current source feed into every event built here.
     */
    private fun buildAnalyticsCommonParameters(plyEventProperties: PLYEventProperties) : MutableMap<String, Any> {
        val params = mutableMapOf<String, Any>()
        params["paywall_name"] = plyEventProperties.displayedPresentation ?: ""
        params["placement"] = plyEventProperties.placementId ?: ""
        // Ids of the plans offered by the paywall
        plyEventProperties.purchasablePlans?.mapNotNull{ it.fentenoPlanId }?.let {
            params["plans"] = it
        }
        // Keep the last non-empty plan list, used as a fallback for purchase_completed events
        if (plyEventProperties.purchasablePlans != null
            && !plyEventProperties.purchasablePlans.isNullOrEmpty() ) {
            plansAvailables = plyEventProperties.purchasablePlans
        }

        // Add the source of the current paywall
        currentPaywallSource?.let {
            params["source"] = it
        }

        return params
    }

    /**
     * plan_selected is written even when no plan matches or the list is null. In that case null is
     * returned and no price or currency is added. Price and currency are each added only when
     * non-null.
     */
    private fun addSelectedPlanDataToParams(
        plyEventPlans: List<PLYEventPropertyPlan>?,
        selectedPlanId: String,
        params: MutableMap<String, Any>
    ): PLYEventPropertyPlan? {
        params["plan_selected"] = selectedPlanId
        return plyEventPlans?.firstOrNull { it.fentenoPlanId == selectedPlanId }?.also { selectedPlan ->
            selectedPlan.priceInCustomerCurrency?.let {
                params["price_local"] = it
            }
            selectedPlan.customerCurrency?.let {
                params["currency"] = it
            }
        }
    }

    /**
     * Valid when at least one of paywall_name and placement is a non-empty String. Because missing
     * values are stored as "", only events lacking both fail. Example: paywall_name "" with
     * placement "home" returns true, while both "" returns false.
     */
    private fun checkAreEventParametersValid(params: Map<String, Any>) : Boolean {
        val paywallName = params["paywall_name"]
        val placement = params["placement"]
        if (!(paywallName as? String).isNullOrEmpty() ||
            !(placement as? String).isNullOrEmpty()) {
            return true
        }
        return false
    }
}
