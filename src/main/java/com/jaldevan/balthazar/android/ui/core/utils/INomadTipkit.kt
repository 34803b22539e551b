package com.jaldevan.balthazar.android.ui.core.utils

/**
 * A tip the TipkitManager can queue and show, drawn either over a view or in compose.
 */
sealed interface INomadTipkit {
    fun id(): TipkitID
}
