/*
 * Reveals or hides content with a 500 ms animation: it grows down from the top edge while fading
 * in from 30% alpha, and shrinks back toward the top while fading out.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun ExpandableContent(
    visible: Boolean = true,
    initialVisibility: Boolean = false,
    composableToShow: @Composable () -> Unit
) {
    // remember builds each transition once per call site, so recompositions reuse the same
    // objects.
    val enterTransition = remember {
        expandVertically(animationSpec = tween(500), expandFrom = Alignment.Top) +
                fadeIn(animationSpec = tween(500), initialAlpha = 0.3f)
    }
    val exitTransition = remember {
        shrinkVertically(animationSpec = tween(500), shrinkTowards = Alignment.Top) +
                fadeOut(animationSpec = tween(500))
    }

    // When initialVisibility differs from visible, the content animates toward visible on first
    // composition; for example, false with visible true expands it at once.
    AnimatedVisibility(
        visible = visible,
        enter = enterTransition,
        exit = exitTransition,
        initiallyVisible = initialVisibility
    ) {
        composableToShow()
    }
}
