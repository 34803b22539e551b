/*
 * Dialog listener used after a NomadPlus purchase. The positive button first tells the NOMAD_PLUS
 * manager that the user returned from the purchase page, then reports the event's product as
 * ready. The negative button does nothing.
 */
package com.jaldevan.balthazar.android.ui.main

import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusAfterPurchaseEvent
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment

class NomadPlusAfterPurchaseListener(private val event: NomadPlusAfterPurchaseEvent?) : BigDialogFragment.BigDialogFragmentListener {
    override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
        val coreService = (ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager)
        // Called before onPurchaseReady, which receives a null vendor id when no event was
        // supplied.
        coreService.onReturnFromPurchasePage()
        (ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager).onPurchaseReady(event?.productVendorId)
    }

    /**
     * The dont-ask-again checkbox value is ignored here, as it is in the positive handler.
     */
    override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {}
}
