/*
 * Bundles the timebomb with whether the continue button should show.
 */
package com.jaldevan.balthazar.android.ui.timebomb

import com.jaldevan.balthazar.android.appConfiguration.network.model.Timebomb

data class TimebombDataState(
        val timebomb: Timebomb,
        val showContinueButton: Boolean,
)
