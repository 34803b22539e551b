/*
 * Compose modifier extensions for scrollable screen content, card borders, clicks with an
 * unbounded ripple or no indication, horizontal mirroring, conditional chaining and visibility
 * callbacks. Each visibility modifier keeps a remembered nullable flag that onGloballyPositioned
 * rewrites after every layout pass. A LaunchedEffect runs the callback while that flag is true.
 * The private checks compare the node's window bounds with the host view's visible rectangle.
 */
package com.jaldevan.balthazar.android.ui.core.compose.utils

import android.view.View
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalView
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx

fun Modifier.screenContentScrollable() = composed {
    // Because padding comes after verticalScroll, it sits inside the scrolled content and scrolls
    // with it.
    return@composed this
        .verticalScroll(rememberScrollState())
        .padding(start = paddingScreen, end = paddingScreen, bottom = paddingLarge)
        .supportWideScreen()
}

fun Modifier.cardBorder() = composed {
    return@composed border(
        border = AppTheme.cardBorder,
        shape = AppTheme.cardShape
    )
}

fun Modifier.clickableUnbound(onClick: () -> Unit) = composed {
    // The interaction source is remembered so that the same instance survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    // The unbounded ripple is not clipped to the element, so it can draw past the element's
    // bounds.
    return@composed this.clickable(
        interactionSource = interactionSource,
        indication = rememberRipple(bounded = false),
        onClick = onClick
    )
}

fun Modifier.silentClickable(onClick: () -> Unit) = composed {
    val interactionSource = remember { MutableInteractionSource() }
    // A null indication handles clicks with no visual feedback.
    return@composed this.clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = onClick
    )
}

/**
 * scale pivots on the element's center by default, so this flips the drawing horizontally in place
 * without changing its layout size.
 */
fun Modifier.mirror() = this.scale(
    scaleX = -1f,
    scaleY = 1f
)

fun Modifier.conditional(
    condition: Boolean,
    ifTrue: Modifier.() -> Modifier,
    ifFalse: Modifier.() -> Modifier = { this }
): Modifier {
    return if (condition) {
        // The chosen lambda runs on an empty Modifier and is then chained with then, so it adds to
        // the receiver rather than replacing it. With the default ifFalse, nothing is added.
        then(Modifier.ifTrue())
    } else {
        then(Modifier.ifFalse())
    }
}

fun Modifier.onPartiallyVisible(offsetInDp: Int, onVisible: () -> Unit): Modifier {
    return composed {
        val view = LocalView.current
        // null means no layout pass has reported yet.
        var isVisible by remember { mutableStateOf<Boolean?>(null) }
        if (isVisible == true) {
            // When the flag turns false, this effect leaves composition. When it turns true again,
            // a new effect launches, so the callback fires each time the node becomes visible
            // again.
            LaunchedEffect(isVisible) {
                onVisible()
            }
        }
        // This fires after each reposition, such as a scroll, so the flag follows the node's
        // current position.
        onGloballyPositioned {
            isVisible = it.isPartiallyVisible(view = view, offsetInDp = offsetInDp)
        }
    }
}

fun Modifier.onCompletelyVisible(onCompletelyVisible: () -> Unit): Modifier {
    return composed {
        val view = LocalView.current
        var isVisible by remember { mutableStateOf<Boolean?>(null) }
        if (isVisible == true) {
            LaunchedEffect(isVisible) {
                onCompletelyVisible()
            }
        }
        onGloballyPositioned {
            isVisible = it.isCompletelyVisible(view = view)
        }
    }
}

/**
 * Method used to check if a layout is visible, its bottom being allowed to exceed the visible area by [offsetInDp]
 */
private fun LayoutCoordinates.isPartiallyVisible(view: View, offsetInDp: Int): Boolean {
    // Detached coordinates have no meaningful window bounds, so they count as not visible.
    if (!isAttached) return false

    val windowVisibleFrame = android.graphics.Rect()
    // getGlobalVisibleRect returns false when the host view is entirely clipped or off screen.
    val isWindowVisible = view.getGlobalVisibleRect(windowVisibleFrame)
    if (!isWindowVisible) return false

    val bounds = boundsInWindow()
    // The bottom edge is reduced by getAsPx(offsetInDp) before comparison. If that value is 40, a
    // node whose bottom extends 30 past the frame still passes.
    return bounds.top >= windowVisibleFrame.top
            && bounds.left >= windowVisibleFrame.left
            && bounds.right <= windowVisibleFrame.right
            && (bounds.bottom - getAsPx(offsetInDp)) <= windowVisibleFrame.bottom
}

/**
 * Method used to check if a layout is completely visible
 */
private fun LayoutCoordinates.isCompletelyVisible(view: View): Boolean {
    if (!isAttached) return false

    val windowVisibleFrame = android.graphics.Rect()
    val isWindowVisible = view.getGlobalVisibleRect(windowVisibleFrame)
    if (!isWindowVisible) return false

    val bounds = boundsInWindow()
    // All four edges must lie within the frame, and edges that exactly touch it still pass.
    return bounds.top >= windowVisibleFrame.top
            && bounds.left >= windowVisibleFrame.left
            && bounds.right <= windowVisibleFrame.right
            && bounds.bottom <= windowVisibleFrame.bottom
}
