/*
 * Turns a contact-button click into Compose state changes. When both call and WhatsApp are offered
 * it only opens the contact dropdown, whose options are handled by the dismiss-and-select actions.
 * Otherwise it sets the engagement type and opens the campus list bottom sheet itself.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.runtime.MutableState
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType

class ContactButtonClickAction(
    private val showCallButton: Boolean,
    private val showWhatsappButton: Boolean,
    private val showContactCallDropdownMenu: MutableState<Boolean>,
    private val selectedEngagmentType: MutableState<SponsorLeadEngagmentType>,
    private val showCampusListBottomSheet: MutableState<Boolean>
) : (() -> Unit) {
    override fun invoke() {
        // With both contact options available the user chooses from a dropdown; otherwise the single option is used.
        when {
            showCallButton && showWhatsappButton -> showContactCallDropdownMenu.value = true
            showCallButton -> {
                selectedEngagmentType.value = SponsorLeadEngagmentType.SPONSOR
                showCampusListBottomSheet.value = true
            }

            else -> {
                // Reached whenever the call button is hidden, including when the WhatsApp flag is
                // also false, so WHATSAPP is chosen then too.
                selectedEngagmentType.value = SponsorLeadEngagmentType.WHATSAPP
                showCampusListBottomSheet.value = true
            }
        }
    }
}
