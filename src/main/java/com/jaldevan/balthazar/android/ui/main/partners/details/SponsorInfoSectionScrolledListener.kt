/*
 * Passes each section content it receives straight to the view model's scroll handler, so it can
 * serve as a section callback.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent

class SponsorInfoSectionScrolledListener(
    private val viewModel: SponsorInfoViewModel
) : (SponsorInfoContent) -> Unit {
    override fun invoke(sponsorContent: SponsorInfoContent) {
        viewModel.onSponsorInfoSectionScrolled(sponsorContent)
    }
}
