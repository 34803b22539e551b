/*
 * A no-argument click handler that notifies the view model, then passes the event's address string
 * to the location callback.
 */
package com.jaldevan.balthazar.android.ui.main.events.details

import com.jaldevan.balthazar.android.business.model.events.Event

private class AddressClick(
    private val viewModel: EventsDetailsViewModel,
    private val onLocationClicked: (String) -> Unit,
    private val event: Event
) : () -> Unit {
    override fun invoke() {
        viewModel.onAddressClicked()
        onLocationClicked.invoke(event.addressAsString)
    }
}
