/*
 * Holds an empty composable used as placeholder content by the swipe view.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.runtime.Composable

internal val schoolBasketSwipeViewEmptyContent: @Composable() (() -> Unit) = { }
