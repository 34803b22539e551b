/*
 * Adds purchase handling to a screen: the implementer supplies getContext, and the default methods
 * register with EventBus, forward live purchases to the NomadPlus manager and react to
 * subscription and post-purchase events. onContextStarted should be paired with onContextStopped
 * so the object stops receiving events once its screen stops. Events arrive on the main thread. A
 * confirmed subscription resets synchronization and navigates, and a failed purchase shows a retry
 * dialog.
 */
package com.jaldevan.balthazar.android.core.nomadplus

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusAfterPurchaseEvent
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

interface NomadPlusPurchaseContext {

    fun getContext(): Context?

    fun nomadPlusService(): INomadPlusManager = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager

    // LIFECYCLE

    fun onContextStarted() {
        // The isRegistered guard matters because EventBus throws if the same subscriber registers
        // twice, for example on a second start without a stop in between.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }

    fun onContextStopped() {
        EventBus.getDefault().unregister(this)
    }

    // PURCHASE CALLBACK

    fun observeNomadPlusPurchases(lifecycleOwner:LifecycleOwner) {
        // Nothing is observed when purchases are not configured for the app; any exception while
        // adding the observer is logged and swallowed.
        if(nomadPlusService().isPurchaseConfiguredForApp()) {
            try {
                nomadPlusService().addLiveObserverForPurchase(lifecycleOwner) { productVendorId ->
                    onNomadPlusProductPurchased(productVendorId)
                }
            } catch (ex:Exception){ Timber.e("Could not init Fenteno.livePurchase") }
        }
    }

    private fun onNomadPlusProductPurchased(productVendorId:String?){
        // Purchase callbacks without a product id are ignored.
        if(productVendorId != null){
            Timber.i("User live purchased from NomadPlusPurchaseContext : $productVendorId")
            nomadPlusService().onPurchaseReady(productVendorId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNomadPlusSubscriptionStatusChanged(event: NomadPlusSubcriptionStatusChangedEvent?) {
        // Only an explicit TRUE triggers this; FALSE, the third state and a null event do nothing.
        // The last synchronization is invalidated before navigating, and navigation is skipped
        // when no context is available.
        if(event?.subscribed== BooleanThreeState.TRUE) {
            (ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION) as SynchronizationService).invalidateLastSynchronization()
            getContext()?.let { safeContext ->
                safeContext.navigateTo(NavigableDestination.Main(true))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNomadPlusAfterPurchaseError(event: NomadPlusAfterPurchaseEvent) {
        Timber.e("onNomadPlusAfterPurchaseError")
        // The error log line runs for every event, but the dialog is shown only when the purchase
        // was not successful.
        if(!event.isSuccessful) {
            doDisplayNomadPlusAfterPurchaseError(event)
        }
    }

    private fun doDisplayNomadPlusAfterPurchaseError(event: NomadPlusAfterPurchaseEvent) {
        // The dialog is shown only from a BaseActivity, because showing it needs that activity's
        // supportFragmentManager.
        if (getContext() is BaseActivity) {
            val title = getContext()?.getString(R.string.common_errorView_title_text)
            val message = getContext()?.getString(R.string.nomadplus_store_error_message_text)
            val positiveText = getContext()?.getString(R.string.common_alert_retryButton_text)
            val negativeText = getContext()?.getString(R.string.common_alert_cancelButton_text)
            val dlg: BigDialogFragment = BigDialogFragment.newInstance(title, message, positiveText, negativeText, R.layout.dialog_with_support_button)
            dlg.setListener(object : BigDialogFragment.BigDialogFragmentListener {
                override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                    // Retry first resets the manager's purchase page state, then restarts the
                    // purchase with the product id carried by the event.
                    nomadPlusService().onReturnFromPurchasePage()
                    nomadPlusService().onPurchaseReady(event.productVendorId)
                }

                override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                    // nothing to do
                }
            })
            // Showing a DialogFragment can throw, for instance after the activity has saved its
            // state, so the failure is only logged.
            try {
                val currentContext = getContext()
                val activity = if (currentContext is BaseActivity) currentContext else null
                val fragmentManager = activity?.supportFragmentManager
                fragmentManager?.let { safeManager ->
                    dlg.show(safeManager, "dialog-error")
                }
            } catch (ex: java.lang.Exception) {
                Timber.e("Could not display error dialog")
            }
        }


    }


}
