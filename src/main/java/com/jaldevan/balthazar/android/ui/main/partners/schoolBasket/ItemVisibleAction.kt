/*
 * Wraps one sponsor and the school basket view model into a no-argument callback that reports that
 * sponsor's item as visible.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias

class ItemVisibleAction(
    private val viewModel: SchoolBasketViewModel,
    private val sponsorInfo: SponsorInfoWithMedias
) : () -> Unit {
    override fun invoke() {
        viewModel.onItemVisible(sponsorInfo)
    }
}
