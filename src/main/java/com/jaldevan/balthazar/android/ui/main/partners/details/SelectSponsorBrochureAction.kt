/*
 * Chooses the brochure engagement type and opens the campus list bottom sheet by writing the
 * shared Compose state, without touching the contact dropdown.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.runtime.MutableState
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType

class SelectSponsorBrochureAction(
    private val selectedEngagmentType: MutableState<SponsorLeadEngagmentType>,
    private val showCampusListBottomSheet: MutableState<Boolean>
) : (() -> Unit) {
    override fun invoke() {
        selectedEngagmentType.value = SponsorLeadEngagmentType.SPONSOR_BROCHURE
        showCampusListBottomSheet.value = true
    }
}
