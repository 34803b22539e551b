package com.jaldevan.balthazar.android.ui.core.utils

/**
 * Holds the state of a tip shown in compose (the balloon window it is drawn in), as seen by the
 * tip manager.
 */
interface ITipkitComposeState {
    val wrappedState: Any?
}
