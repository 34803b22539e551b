package com.jaldevan.balthazar.android.ui.core.compose.components

/**
 * The background a button's label sits on: LIGHT backgrounds take the default text color, DARK
 * (colored) ones white.
 */
enum class ButtonStyle {
    LIGHT,
    DARK
}
