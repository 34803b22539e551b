/*
 * Flags deciding which event detail buttons appear, whether the lead button is disabled and
 * whether a registration URL exists; each defaults to false.
 */
package com.jaldevan.balthazar.android.ui.main.events.details

data class ButtonsUIState(
    val showRegisterForLeadButton: Boolean = false,
    val disableRegisterForLeadButton: Boolean = false,
    val showRegisterExternalUrlButton: Boolean = false,
    val registrationUrlExists: Boolean = false,
    val showAddToCalendarButton: Boolean = false,
    val showDetailsButton: Boolean = false,
    val showShareButton: Boolean = false,
)
