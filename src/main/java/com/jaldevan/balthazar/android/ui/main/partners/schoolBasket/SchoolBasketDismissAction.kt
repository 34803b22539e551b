/*
 * Packs the view model, the contact-dialog and close callbacks and the liked sponsor list into a
 * no-argument callback that passes them to onDismiss in that order.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.runtime.MutableState
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias

class SchoolBasketDismissAction(
    private val viewModel: SchoolBasketViewModel,
    private val showContactDialog: () -> Unit,
    private val onClose: () -> Unit,
    private val likedSponsorInfos: MutableState<List<SponsorInfoWithMedias>>,
) : () -> Unit {
    override fun invoke() {
        onDismiss(viewModel, showContactDialog, onClose, likedSponsorInfos)
    }
}
