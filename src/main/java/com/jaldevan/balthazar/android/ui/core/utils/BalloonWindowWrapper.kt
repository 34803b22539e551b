/*
 * Exposes a mutable, nullable BalloonWindow as the wrapped state of an ITipkitComposeState.
 */
package com.jaldevan.balthazar.android.ui.core.utils

import com.skydoves.balloon.compose.BalloonWindow

internal data class BalloonWindowWrapper (
    var balloonWindow: BalloonWindow?
) : ITipkitComposeState {
    override val wrappedState: BalloonWindow?
        get() = balloonWindow
}
