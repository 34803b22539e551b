/*
 * Handles the dropdown's sponsor option through shared Compose state: it closes the dropdown
 * opened by ContactButtonClickAction, records SPONSOR as the engagement type and opens the campus
 * list bottom sheet.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.runtime.MutableState
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType

class DismissDropdownAndSelectSponsorAction(
    private val showContactCallDropdownMenu: MutableState<Boolean>,
    private val selectedEngagmentType: MutableState<SponsorLeadEngagmentType>,
    private val showCampusListBottomSheet: MutableState<Boolean>
) : (() -> Unit) {
    override fun invoke() {
        showContactCallDropdownMenu.value = false
        selectedEngagmentType.value = SponsorLeadEngagmentType.SPONSOR
        showCampusListBottomSheet.value = true
    }
}
