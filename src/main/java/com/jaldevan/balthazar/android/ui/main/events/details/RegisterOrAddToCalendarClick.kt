/*
 * Click handler that reads the button state on every call and either starts lead registration with
 * the campus list sheet, or adds the event to the calendar and tracks it.
 */
package com.jaldevan.balthazar.android.ui.main.events.details

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.jaldevan.balthazar.android.business.model.events.Event

private class RegisterOrAddToCalendarClick(
    val viewModel: EventsDetailsViewModel,
    private val showCampusListBottomSheet: MutableState<Boolean>,
    private val onAddToCalendarClicked: (Event) -> Unit,
    private val event: Event,
    private val buttonsState: State<ButtonsUIState?>
) : () -> Unit {
    override fun invoke() {
        // An enabled "register for lead" button takes precedence over adding the event to the calendar
        if (buttonsState.value?.showRegisterForLeadButton == true && buttonsState.value?.disableRegisterForLeadButton != true) {
            viewModel.onRegisterForLeadButtonClicked(true)
            showCampusListBottomSheet.value = true
        } else {
            onAddToCalendarClicked(event)
            viewModel.trackAddToCalendarButtonClicked()
        }
    }
}
