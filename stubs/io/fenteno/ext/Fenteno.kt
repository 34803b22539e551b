// Stand-in for the purchase SDK io.fenteno, which no registry serves here: its entry point. No store is reached: nothing is ever purchased and no plan is active.
package io.fenteno.ext

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.fenteno.managers.PLYManager
import io.fenteno.managers.PLYPresentationManager
import io.fenteno.models.PLYEventProperties
import io.fenteno.models.PLYPlan
import io.fenteno.models.PLYPresentation
import io.fenteno.models.PLYStore
import io.fenteno.views.PLYSubscriptionsFragment
import io.fenteno.views.presentation.PLYPresentationView

typealias PLYResultHandler = (PLYProductViewResult, PLYPlan?) -> Unit

/** Where a presentation action comes from. */
class PLYPresentationInfo(val activity: Activity?, val presentationId: String? = null, val placementId: String? = null)

/** What a presentation action carries (the presentation to open, for OPEN_PRESENTATION). */
class PLYPresentationActionParameters(val presentation: String? = null, val url: String? = null, val plan: String? = null)

typealias PLYPaywallActionsInterceptor =
    (PLYPresentationInfo?, PLYPresentationAction, PLYPresentationActionParameters, (Boolean) -> Unit) -> Unit

/** A failure told by the SDK. */
class PLYError(message: String) : Exception(message)

/**
 * The SDK's API, as a billing stand-in that always answers unpaid: presentations show a plain view whose
 * close answers CANCELLED, no purchase is ever made, restoring finds nothing and the live purchase stays empty.
 * Only [FentenoTestHooks] (never called by the app) can change that.
 */
object Fenteno {
    private val userAttributes = LinkedHashMap<String, String>()
    private val attributes = LinkedHashMap<Attribute, String>()
    private val livePurchase = MutableLiveData<PLYPlan?>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @Volatile var apiKey: String? = null; private set
    @Volatile var userId: String? = null; private set
    @Volatile var isStarted = false; private set
    @Volatile var isReadyToOpenDeeplink = false; private set
    @Volatile private var eventListener: EventListener? = null
    @Volatile internal var paywallActionsInterceptor: PLYPaywallActionsInterceptor? = null; private set
    @Volatile internal var purchasedPlan: PLYPlan? = null

    class Builder(private val context: Context) {
        private var apiKey: String? = null
        private var userId: String? = null
        private var stores: List<PLYStore> = emptyList()
        private var logLevel = LogLevel.WARN

        fun apiKey(apiKey: String) = apply { this.apiKey = apiKey }
        fun userId(userId: String?) = apply { this.userId = userId }
        fun stores(stores: List<PLYStore>) = apply { this.stores = stores }
        fun logLevel(logLevel: LogLevel) = apply { this.logLevel = logLevel }

        fun build(): Fenteno {
            PLYManager.context = context.applicationContext ?: context
            PLYLogger.level = logLevel
            Fenteno.apiKey = apiKey
            Fenteno.userId = userId
            return Fenteno
        }
    }

    fun start() {
        isStarted = true
    }

    fun setEventListener(listener: EventListener?) {
        eventListener = listener
    }

    fun userLogin(userId: String) {
        this.userId = userId
    }

    fun userLogout() {
        userId = null
        purchasedPlan = null
    }

    @Synchronized
    fun setUserAttribute(key: String, value: String) {
        userAttributes[key] = value
    }

    @Synchronized
    fun setAttribute(attribute: Attribute, value: String) {
        attributes[attribute] = value
    }

    @Synchronized
    fun clearUserAttributes() {
        userAttributes.clear()
    }

    @Synchronized
    fun userAttributes(): Map<String, String> = LinkedHashMap(userAttributes)

    @Synchronized
    fun attribute(attribute: Attribute): String? = attributes[attribute]

    /** The view of the presentation named by [properties]; [completion] is told how it ended. */
    fun presentationView(
        context: Context,
        properties: PLYPresentationViewProperties,
        displayMode: PLYPresentationDisplayMode = PLYPresentationDisplayMode.DEFAULT,
        completion: PLYResultHandler? = null
    ): PLYPresentationView? = buildView(context, properties, completion)

    /** The same, in the form that names the handler [resultHandler]. */
    fun presentationView(
        context: Context,
        properties: PLYPresentationViewProperties,
        resultHandler: PLYResultHandler?,
        displayMode: PLYPresentationDisplayMode = PLYPresentationDisplayMode.DEFAULT
    ): PLYPresentationView? = buildView(context, properties, resultHandler)

    /** The view of the presentation of placement [placementVendorId]. */
    fun presentationViewForPlacement(
        context: Context,
        placementVendorId: String,
        contentId: String? = null,
        onClose: (() -> Unit)? = null,
        completion: PLYResultHandler? = null
    ): PLYPresentationView? = buildView(
        context,
        PLYPresentationViewProperties(placementId = placementVendorId, contentId = contentId, onClose = onClose),
        completion
    )

    /** Fetches the presentation named by [properties]; [completion] gets it (a fallback one) on the main thread. */
    fun fetchPresentation(
        properties: PLYPresentationViewProperties,
        completion: (PLYPresentation?, PLYError?) -> Unit
    ) {
        val presentation = PLYPresentation(properties.presentationId, properties.placementId, PLYPresentationType.FALLBACK)
        mainHandler.post { completion(presentation, null) }
    }

    fun setPaywallActionsInterceptor(interceptor: PLYPaywallActionsInterceptor?) {
        paywallActionsInterceptor = interceptor
    }

    fun subscriptionsFragment(): Fragment = PLYSubscriptionsFragment()

    /** The plan just purchased: with no purchase, it never gets a value. */
    fun livePurchase(): LiveData<PLYPlan?> = livePurchase

    fun setReadyToOpenDeeplink(ready: Boolean) {
        isReadyToOpenDeeplink = ready
    }

    /** Whether [uri] is one of the SDK's own deeplinks (scheme "fenteno" or a host of fenteno.io); none is acted on. */
    fun isDeeplinkHandled(uri: Uri): Boolean =
        uri.scheme == "fenteno" || uri.host?.let { it == "fenteno.io" || it.endsWith(".fenteno.io") } == true

    /** Restores the user's purchases: [onSuccess] with the active plan, else [onError] (nothing to restore). */
    fun restoreAllProducts(onSuccess: (PLYPlan?) -> Unit, onError: (Throwable?) -> Unit) {
        val plan = purchasedPlan
        mainHandler.post {
            if (plan != null) onSuccess(plan) else onError(PLYError("No purchase to restore"))
        }
    }

    private fun buildView(
        context: Context,
        properties: PLYPresentationViewProperties,
        handler: PLYResultHandler?
    ): PLYPresentationView {
        PLYPresentationManager.propertiesLoaded = PLYPresentationManager.LoadedProperties(properties, handler)
        val eventProperties = PLYEventProperties(
            displayedPresentation = properties.presentationId,
            placementId = properties.placementId,
            contentId = properties.contentId
        )
        val view = PLYPresentationView(context, properties, handler) {
            send(PLYEvent.PresentationClosed(eventProperties))
        }
        send(PLYEvent.PresentationViewed(eventProperties))
        return view
    }

    private fun send(event: PLYEvent) {
        eventListener?.onEvent(event)
    }

    internal fun setPurchase(plan: PLYPlan?) {
        purchasedPlan = plan
        if (plan != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) livePurchase.value = plan else livePurchase.postValue(plan)
        }
    }
}

/** For tests only (the app never calls it): makes the stand-in act as if [plan] had been bought, or not (null). */
internal object FentenoTestHooks {
    fun setPurchasedPlan(plan: PLYPlan?) = Fenteno.setPurchase(plan)
}
