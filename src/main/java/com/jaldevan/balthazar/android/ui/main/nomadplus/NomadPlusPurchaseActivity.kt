/*
 * Shows the in-app purchase page inside a container view, either for a placement or for a single
 * product with a presentation. Callers build the launch Intent with one of the companion
 * factories, which write extras. onCreate then calls initPurchases, which takes the placement path
 * when the placement id extra is present and the product path otherwise. Both paths ask the
 * NomadPlus manager for a paywall view, wire its close, purchase and replace callbacks, and hide
 * the progress bar. Failures show an error dialog whose OK button finishes the activity, and every
 * destroy posts a sticky PaywallClosedEvent.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.ActivityFentenoBinding
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.events.PaywallClosedEvent
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import unnamed.createLockScreenFentenoPlacementLoadedEvent
import unnamed.createFentenoPlacementLoadedEvent

class NomadPlusPurchaseActivity : BaseMvpActivity<Mvp.IPresenter<*>>(), SimpleDialogFragmentListener {

    companion object {

        /**
         * Extra keys shared by the factories that write them and the init methods that read them;
         * renaming one side alone makes the reader get null.
         */
        private const val EXTRA_PRODUCT_VENDOR_ID = "EXTRA_PRODUCT_VENDOR_ID"
        private const val EXTRA_SOURCE_FOR_ANALYTICS = "EXTRA_SOURCE_FOR_ANALYTICS"

        private const val EXTRA_FROM_CONTENT_ID = "EXTRA_FROM_CONTENT_ID"
        private const val EXTRA_FROM_CONTENT_TYPE = "EXTRA_FROM_CONTENT_TYPE"

        private const val EXTRA_PLY_PLACEMENT_ID = "EXTRA_PLY_PLACEMENT_ID"
        private const val EXTRA_PURCHASE_PLACEMENT = "EXTRA_PURCHASE_PLACEMENT"
        private const val EXTRA_PLY_CONTENT_ID = "EXTRA_PLY_CONTENT_ID"
        private const val EXTRA_PLY_PRESENTATION_ID = "EXTRA_PLY_PRESENTATION_ID"

        /**
         * Passed to the error dialog and matched again in onPositiveButtonClicked, so that
         * dialog's OK button is the one that finishes the activity.
         */
        private const val ERROR_DIALOG_REQUEST_CODE = 1037

        /**
         * Opens the default global placement when a Fenteno placement id is configured, otherwise a plain purchase page
         */
        fun getStartingIntent(context: Context): Intent {
            // Configured here means the fenteno_placement_id string resource is non-empty. The
            // plain Intent carries no extras, so initPurchases takes the product path, and without
            // a single-product setup the activity finishes at once.
            return if (context.resources.getString(R.string.fenteno_placement_id).isNotEmpty()) {
                getStartingIntentForPlacement(
                    context,
                    PurchasePlacement.DEFAULT_GLOBAL,
                    null,
                    PurchasePlacement.DEFAULT_GLOBAL.analyticsSource
                )
            } else {
                Intent(context, NomadPlusPurchaseActivity::class.java)
            }
        }

        /**
         * Used when no Fenteno placement id is configured; otherwise falls back to the default global placement
         */
        fun getStartingIntent(
            context: Context,
            productVendorId: String?,
            sourceForAnalytics: String? = null
        ): Intent {
            // In the placement branch productVendorId and sourceForAnalytics are not written, and
            // the analytics source becomes the default global one.
            return if (context.resources.getString(R.string.fenteno_placement_id).isNotEmpty()) {
                getStartingIntentForPlacement(
                    context,
                    PurchasePlacement.DEFAULT_GLOBAL,
                    null,
                    PurchasePlacement.DEFAULT_GLOBAL.analyticsSource
                )
            } else {
                val intent = Intent(context, NomadPlusPurchaseActivity::class.java)
                if (productVendorId != null) {
                    intent.putExtra(EXTRA_PRODUCT_VENDOR_ID, productVendorId)
                }
                // Written even when null; doInitForProduct then reads null and logs it as the
                // source.
                intent.putExtra(EXTRA_SOURCE_FOR_ANALYTICS, sourceForAnalytics)
                intent
            }
        }

        /**
         * Chooses a lock-screen placement from the content type when the flavor is unique, and
         * otherwise reuses the product factory.
         */
        fun getStartingIntentFromLockScreen(
            context: Context,
            productVendorId: String?,
            fromContentId: String?,
            fromContentType: ContentType?
        ): Intent {
            // Only this branch stores the originating content id and type. doInitForPlacement uses
            // the presence of that type to track the lock-screen variant of the placement event.
            return if (FlavorUtils.isAppUnique()) {
                val placement = when (fromContentType) {
                    ContentType.ESSENTIAL -> PurchasePlacement.LOCK_SCREEN_ESSENTIAL
                    ContentType.ANNALS -> PurchasePlacement.LOCK_SCREEN_ANNAL
                    ContentType.PRACTICE -> PurchasePlacement.LOCK_SCREEN_PRACTICE
                    ContentType.ADAPTIVE -> PurchasePlacement.LOCK_SCREEN_ADAPTIVE
                    ContentType.CHALLENGE -> PurchasePlacement.LOCK_SCREEN_CHALLENGE
                    // All three PDF types share the practice placement; a null or unlisted type
                    // falls to the generic LOCK_SCREEN placement.
                    ContentType.PRACTICE_TOOLKIT_PDF,
                    ContentType.PRACTICE_SUBJECT_PDF,
                    ContentType.PRACTICE_CORRECTION_PDF -> PurchasePlacement.LOCK_SCREEN_PRACTICE
                    ContentType.EXERCISE_RETRY -> PurchasePlacement.LOCK_SCREEN_RETRY_QUIZ
                    else -> PurchasePlacement.LOCK_SCREEN
                }
                val intent = getStartingIntentForPlacement(
                    context,
                    placement,
                    sourceForAnalytics = placement.analyticsSource
                )
                intent.putExtra(EXTRA_FROM_CONTENT_ID, fromContentId)
                intent.putExtra(EXTRA_FROM_CONTENT_TYPE, fromContentType as Serializable?)
                intent
            } else {
                // Here the content id and type are dropped. When the placement id resource is
                // configured, the LOCK_SCREEN source given here is replaced by the default global
                // one.
                getStartingIntent(
                    context,
                    productVendorId,
                    PurchasePlacement.LOCK_SCREEN.analyticsSource
                )
            }
        }

        fun getStartingIntentForPlacement(
            context: Context,
            placement: PurchasePlacement?,
            contentId: String? = null,
            sourceForAnalytics: String?
        ): Intent {
            return if (placement != null) {
                // A placement without its own id uses the resource id, which may be empty. The
                // extra is still present, so the placement path is taken regardless.
                val placementId = placement.placementId ?: context.resources.getString(R.string.fenteno_placement_id)

                val intent = Intent(context, NomadPlusPurchaseActivity::class.java)
                intent.putExtra(EXTRA_PLY_PLACEMENT_ID, placementId)
                // Stored so doInitForPlacement can read the enum back directly instead of deriving
                // it from the id.
                intent.putExtra(EXTRA_PURCHASE_PLACEMENT, placement as Serializable)
                intent.putExtra(EXTRA_PLY_CONTENT_ID, contentId)
                intent.putExtra(EXTRA_SOURCE_FOR_ANALYTICS, sourceForAnalytics)
                intent
            } else {
                // A null placement drops contentId and sourceForAnalytics and follows the plain
                // getStartingIntent rules.
                getStartingIntent(context)
            }
        }

        fun getStartingIntentForPlacementId(
            context: Context,
            placementId: String?,
            contentId: String? = null,
            sourceForAnalytics: String? = null
        ): Intent {
            // Null and empty ids both fall back. No PurchasePlacement extra is written, so
            // doInitForPlacement derives it through PurchasePlacement.fromPlacementId.
            return if (!placementId.isNullOrEmpty()) {
                val intent = Intent(context, NomadPlusPurchaseActivity::class.java)
                intent.putExtra(EXTRA_PLY_PLACEMENT_ID, placementId)
                intent.putExtra(EXTRA_PLY_CONTENT_ID, contentId)
                intent.putExtra(EXTRA_SOURCE_FOR_ANALYTICS, sourceForAnalytics)
                intent
            } else {
                getStartingIntent(context)
            }
        }

        fun getStartingIntentForPresentation(
            context: Context,
            plyPresentationId: String?,
            sourceForAnalytics: String?
        ): Intent {
            // No placement id extra is written, so this intent goes down the product path, where
            // this id takes priority over the profile offer.
            return if (!plyPresentationId.isNullOrEmpty()) {
                val intent = Intent(context, NomadPlusPurchaseActivity::class.java)
                intent.putExtra(EXTRA_PLY_PRESENTATION_ID, plyPresentationId)
                intent.putExtra(EXTRA_SOURCE_FOR_ANALYTICS, sourceForAnalytics)
                intent
            } else {
                getStartingIntent(context)
            }
        }
    }

    /**
     * Inflated in onCreate before initPurchases runs; every method that touches it runs after
     * that.
     */
    private lateinit var binding: ActivityFentenoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityFentenoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.statusBarColor = Color.DKGRAY
        // Paywall loading runs only on first creation. A recreated activity with saved state
        // inflates a fresh layout but does not reload the paywall.
        if (savedInstanceState == null) {
            initPurchases()
        }
    }

    private fun initPurchases() {
        val nomadPlusManager =
            ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager
        // The configuration is initialized before the login call and before any paywall is
        // requested from the manager.
        nomadPlusManager.initConfiguration()

        // Purchase is done on this NomadPlus Purchase page, no registered callback is needed
        nomadPlusManager.onUserLoggedIn(false)

        // Any exception from either path ends here, including the non-null assertion on the
        // product vendor extra. The handler hides the progress bar and shows the error dialog.
        try {
            // Only the presence of the placement id key decides the route, even if its value is
            // null or empty.
            if (this.intent != null && this.intent.hasExtra(EXTRA_PLY_PLACEMENT_ID)) {
                doInitForPlacement(nomadPlusManager)
            } else {
                doInitForProduct(nomadPlusManager)
            }
        } catch (e: Exception) {
            binding.progressBar.visibility = View.GONE
            Timber.d("Error displaying products")
            displayError()
        }
    }

    private fun doInitForProduct(nomadPlusManager: INomadPlusManager) {
        // Any non-String value from the profile field, including null, is treated below like a
        // missing one.
        val nomadPlusOfferStrategy = ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION).let { coreService ->
            coreService as UserSessionManager
            UserProfileUtils.getValueIdForField(coreService.loggedUser, "fentenoOffer")
        }

        var plyPresentationId = if (this.intent != null) this.intent.getStringExtra(EXTRA_PLY_PRESENTATION_ID) else null
        // Priority is the presentation id from the intent, then the user's "fentenoOffer"
        // profile value when it is a String, then "default".
        if (plyPresentationId?.isNotEmpty() == true) {
            // Le paramètre de l'intent prend la priorité
        } else {
            plyPresentationId = if (nomadPlusOfferStrategy is String) nomadPlusOfferStrategy else "default"
        }

        // An explicit vendor extra replaces the configured single product id. Example: with a
        // single product configured and an intent carrying vendor extra "x", the result is "x".
        // With neither present the result is null, and the activity finishes below without an
        // error dialog.
        var productVendorId: String? = if (nomadPlusManager.isSingleProductConfigured()) getString(R.string.fenteno_product_id) else null
        if (this.intent != null && this.intent.hasExtra(EXTRA_PRODUCT_VENDOR_ID)) {
            productVendorId = this.intent.getStringExtra(EXTRA_PRODUCT_VENDOR_ID)!!
        }

        if (productVendorId != null && productVendorId.isNotEmpty()) {

            val sourceForAnalytics = if (this.intent != null) this.intent.getStringExtra(EXTRA_SOURCE_FOR_ANALYTICS) else null
            Timber.i("Load paywall Product = $productVendorId , presentation = $plyPresentationId, source (for Amplitude) = $sourceForAnalytics")
            // Clears the container so the new paywall view is its only child, which
            // replacePaywallView relies on.
            binding.containerPaywall.removeAllViews()

            val fragment = nomadPlusManager.getPurchasePageFragmentForProductAndPresentation(
                context = this,
                productVendorId,
                plyPresentationId,
                {
                    // onClose
                    onPaywallViewClosed()
                },
                { plan ->
                    // onPurchased
                    Timber.i("User purchased or restored plan from NomadPlusPurchaseActivity $plan")
                    // A purchase does not finish the activity; closing the paywall does, through
                    // onPaywallViewClosed.
                    nomadPlusManager.onReturnFromPurchasePage()
                },
                sourceForAnalytics,
                { newPaywallView ->
                    replacePaywallView(newPaywallView)
                }
            )
            if (fragment != null) {
                binding.containerPaywall.addView(fragment)
            } else {
                displayError()
            }
            // Hidden whether the view was added or the error dialog was shown.
            binding.progressBar.visibility = View.GONE
        } else {
            Timber.e("No Product vendor id specified !!")
            finish()
        }
    }

    private fun doInitForPlacement(nomadPlusManager: INomadPlusManager) {
        val plyPlacementId = if (this.intent != null) this.intent.getStringExtra(EXTRA_PLY_PLACEMENT_ID) else null
        val plyContentId = if (this.intent != null) this.intent.getStringExtra(EXTRA_PLY_CONTENT_ID) else null

        // The serialized enum from getStartingIntentForPlacement wins. Intents from
        // getStartingIntentForPlacementId lack it, so the placement is derived from the id.
        val purchasePlacement = ((if (this.intent != null) this.intent.getSerializableExtra(EXTRA_PURCHASE_PLACEMENT) else null) as? PurchasePlacement) ?: PurchasePlacement.fromPlacementId(plyPlacementId)

        // Falls back to the placement's own analytics source when the extra is absent or null.
        val sourceForAnalytics = this.intent?.getStringExtra(EXTRA_SOURCE_FOR_ANALYTICS) ?: purchasePlacement.analyticsSource
        Timber.i("Load paywall for Placement = $plyPlacementId , contentId = $plyContentId, source (for Amplitude) = $sourceForAnalytics")

        // Track the placement loaded event
        val isAuto = purchasePlacement.isAuto
        // The event is tracked before the paywall view is requested, so it is sent even when the
        // manager returns no view. The second argument is the negation of the placement's isAuto
        // flag.
        ServiceProvider.getCoreService<AppEventsService>(FeatureCore.APP_EVENTS).let { coreService ->
            coreService as AppEventsService

            val fromContentId = if (this.intent != null) this.intent.getStringExtra(EXTRA_FROM_CONTENT_ID) else null
            val fromContentType = ((if (this.intent != null) this.intent.getSerializableExtra(EXTRA_FROM_CONTENT_TYPE) else null) as? ContentType)
            // Within this class the content type extra is set only by
            // getStartingIntentFromLockScreen, so its presence selects the lock-screen event
            // carrying the content type and id.
            if (fromContentType != null) {
                coreService.trackAppEvent(coreService.createLockScreenFentenoPlacementLoadedEvent(plyPlacementId, !isAuto, fromContentType, fromContentId))
            } else {
                coreService.trackAppEvent(coreService.createFentenoPlacementLoadedEvent(plyPlacementId, !isAuto, purchasePlacement.appEventSource))
            }
        }

        binding.containerPaywall.removeAllViews()

        val fragment = nomadPlusManager.getPurchasePageFragmentForPlacement(
            context = this,
            plyPlacementId,
            plyContentId,
            {
                // onClose
                onPaywallViewClosed()
            },
            { plan ->
                // onPurchased
                Timber.i("User purchased or restored plan from NomadPlusPurchaseActivity $plan")
                nomadPlusManager.onReturnFromPurchasePage()
            },
            sourceForAnalytics,
            { newPaywallView ->
                replacePaywallView(newPaywallView)
            }
        )
        if (fragment != null) {
            binding.containerPaywall.addView(fragment)
        } else {
            displayError()
        }
        binding.progressBar.visibility = View.GONE
    }

    /**
     * Adding before removing index 0 drops the previous view: with [old] the container becomes
     * [old, new], then [new]. This assumes exactly one child is present when the callback fires.
     */
    private fun replacePaywallView(newPaywallView: View) {
        binding.containerPaywall.addView(newPaywallView)
        binding.containerPaywall.removeViewAt(0)
    }

    /**
     * No presenter is created; the activity drives the paywall itself.
     */
    override fun createPresenter(): Mvp.IPresenter<*>? {
        return null
    }

    override fun isHighPriorityActivity(): Boolean {
        return true
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun onDestroy() {
        // Sticky, so a subscriber that registers after this activity is gone still receives it. It
        // is posted on each destroy, including those caused by configuration changes.
        EventBus.getDefault().postSticky(PaywallClosedEvent())
        super.onDestroy()
    }

    /**
     * Used as the paywall's onClose callback; errors while finishing are logged and swallowed.
     */
    private fun onPaywallViewClosed() {
        try {
            supportFinishAfterTransition()
        } catch (e: Exception) {
            Timber.e("Could finish PurchaseActivity after paywall view was closed")
        }
    }

    /**
     * If the dialog cannot be shown, for example after state has been saved, the failure is only
     * logged and the activity stays open.
     */
    private fun displayError() {
        try {
            val errorMessage = getString(com.jaldevan.testsdefrancaisv2.R.string.common_webserviceError_text)
            SimpleDialogFragment
                .newInstance(
                    getString(com.jaldevan.testsdefrancaisv2.R.string.common_errorView_title_text),
                    errorMessage,
                    getString(com.jaldevan.testsdefrancaisv2.R.string.common_alert_OkButton_text),
                    requestCode = ERROR_DIALOG_REQUEST_CODE
                )
                .show(this.supportFragmentManager, "SimpleDialogFragment")
        } catch (e: Exception) {
            Timber.e("Could not display error dialog in PurchaseActivity")
        }
    }

    /**
     * Delegates to the base handler first, then finishes only for the error dialog's request code.
     */
    override fun onPositiveButtonClicked(dialog: DialogInterface, requestCode: Int) {
        super<BaseMvpActivity>.onPositiveButtonClicked(dialog, requestCode)
        if (ERROR_DIALOG_REQUEST_CODE == requestCode) {
            finish()
        }
    }

}
