/*
 * Wraps the AppsFlyer SDK behind IAttributionSDKWrapper, so every call goes through the
 * AppsFlyerLib singleton with the application context given at construction. initSDK registers an
 * AppsFlyerConversionListener and then starts the SDK. Events are forwarded as they are, except
 * purchase_completed, which is renamed and re-keyed. The two deep link methods register callbacks
 * that hand non-empty deep link values to the caller. Exceptions are logged through Timber and
 * never rethrown.
 */
package com.jaldevan.balthazar.android.core.attribution.service

import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLinkResult
import com.jaldevan.balthazar.android.attribution.service.IAttributionSDKWrapper
import com.jaldevan.balthazar.android.user.model.User
import timber.log.Timber

/**
 * Wrapper around AppsFlyer SDK
 */
class AppsFlyerSDKWrapper(private val appContext: Context) : IAttributionSDKWrapper {


    //region Public override methods
    override fun initSDK(apiKey: String?) {
        // A null or empty key skips both init and start.
        if(apiKey?.isNotEmpty() == true) {
            try {
                //Initialize AppsFlyer core SDK
                AppsFlyerLib.getInstance().init(apiKey, AppsFlyerConversionListener(appContext), appContext)
                // start is called only after init has succeeded, with the same context.
                AppsFlyerLib.getInstance().start(appContext)
            }
            catch (e: Exception) {
                Timber.e("Could not initiliaze AppsFlyer SDK")
            }
        }
    }

    override val providerName: String
        get() = "APPSFLYER"

    /**
     * Read from the SDK on each access, not cached here.
     */
    override val providerUID: String?
        get() = AppsFlyerLib.getInstance().getAppsFlyerUID(appContext)

    override fun setUser(user: User?) {
        // A null user passes a null customer id.
        AppsFlyerLib.getInstance().setCustomerUserId(user?.memberId)
    }

    override fun trackEvent(eventName: String, params: Map<String, Any?>?) {
        try {
            // This is the only event name that is rewritten; every other name and its params go to
            // the SDK unchanged.
            if("purchase_completed" == eventName){
                //Track the subscription with AppsFlyer's own parameter names
                val planId = params?.getValue("plan_selected")
                val price = params?.getValue("price_local")
                val currency = params?.getValue("currency")

                // Example: {plan_selected=annual, price_local=49.99, currency=EUR, screen=x}
                // becomes {af_content_id=annual, af_currency=EUR, af_revenue=49.99}, and screen is
                // dropped.
                val subscriptionFinishedParams = mapOf(
                    "af_content_id" to planId,
                    "af_currency" to currency,
                    "af_revenue" to price
                )

                AppsFlyerLib.getInstance().logEvent(appContext, "subscription_finished", subscriptionFinishedParams)
                Timber.i("AppsFlyer event sent subscription_finished with params = $subscriptionFinishedParams")
            }else{
                //Use the parameters from the event
                AppsFlyerLib.getInstance().logEvent(appContext, eventName, params)
                Timber.i("AppsFlyer event sent $eventName")
            }
        }
        catch (e: Exception) {
            Timber.e("Error tracking AppsFlyer event $eventName")
        }
    }

    override fun setPushToken(pushToken: String?) {
        // A null token skips the call.
        if (pushToken != null) {
            try {
                AppsFlyerLib.getInstance().updateServerUninstallToken(appContext, pushToken)
            }
            catch (e: Exception) {
                Timber.e("Error sending push token to AppsFlyer")
            }
        }
    }

    override fun checkDeeplinkDeferred(onDeeplinkDeferredFound: (value: String) -> Unit) {
        try {
            //Register for callback to extract data from Onelink/deeplink. This API comes only from AppsFlyer SDK
            AppsFlyerLib.getInstance().subscribeForDeepLink {
                val deeplinkResult = it.deepLink
                // The callback fires only for a FOUND status on a deferred link, so direct opens
                // are ignored here.
                if (DeepLinkResult.Status.FOUND == it.status && deeplinkResult?.isDeferred == true) {
                    Timber.w("Deferred deep link found = " + deeplinkResult.deepLinkValue)
                    deeplinkResult.deepLinkValue?.let { deeplinkId ->
                        if (deeplinkId.isNotEmpty()) {
                            onDeeplinkDeferredFound(deeplinkId)
                        }
                    }
                }
            }
        }
        catch (e: Exception) {
            Timber.e("Error extracting deep_link_value from Onelink")
        }
    }

    /**
     * Unlike checkDeeplinkDeferred, this reports any found link, deferred or not, when its value
     * is non-empty.
     */
    override fun checkDeeplinkValue(onDeeplinkValueFound: (value: String) -> Unit) {
        try {
            //Register for callback to extract data from Onelink/deeplink. This API comes only from AppsFlyer SDK
            AppsFlyerLib.getInstance().subscribeForDeepLink {
                // The callback runs after registration has returned, outside the outer try, so it
                // needs its own catch; the outer catch covers only the subscribe call.
                try {
                    val deeplinkResult = it.deepLink
                    if (deeplinkResult != null) {
                        val deepLinkString = deeplinkResult.deepLinkValue
                        if (deepLinkString?.isNotEmpty() == true) {
                            Timber.d("Appsflyer Deeplink result found = $deepLinkString")
                            onDeeplinkValueFound(deepLinkString)
                        }
                    }
                }
                catch (e: Exception) {
                    Timber.e("Error extracting deep_link_value from Onelink")
                }
            }
        }
        catch (e: Exception) {
            Timber.e("Error extracting deep_link_value from Onelink")
        }
    }
    //endregion

}
