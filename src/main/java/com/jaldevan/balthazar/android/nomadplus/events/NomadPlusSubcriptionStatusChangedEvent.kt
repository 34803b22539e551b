package com.jaldevan.balthazar.android.nomadplus.events

import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState

/**
 * Posted when the member's subscription status changes.
 */
class NomadPlusSubcriptionStatusChangedEvent(val subscribed: BooleanThreeState, val productVendorId: String?)
