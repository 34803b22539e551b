// Stand-in for the swipeablecard library (com.alexstyl), which no registry serves here: the state of one swipeable card.
package com.alexstyl.swipeablecard

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.animation.core.VectorConverter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity

/**
 * Where a card has been dragged to ([offset], zero when at rest) and the direction it left in ([swipedDirection],
 * null while it is still on screen). [flingWidth] and [flingHeight] are how far it travels when swiped away.
 */
class SwipeableCardState(
    internal val flingWidth: Float,
    internal val flingHeight: Float
) {
    private val offsetState = mutableStateOf(Offset.Zero)

    /** The card's current translation from its rest position, in pixels. */
    val offset: State<Offset> get() = offsetState

    /** The direction the card was swiped away in, or null. */
    var swipedDirection: Direction? by mutableStateOf(null)
        private set

    /** Told the horizontal offset on every move, by drag or animation (set by [swipableCard]). */
    internal var onMoved: ((Float) -> Unit)? = null

    internal fun moveTo(value: Offset) {
        offsetState.value = value
        onMoved?.invoke(value.x)
    }

    /** Animates the card off screen in [direction]; returns once it has left. */
    suspend fun swipe(direction: Direction, swipeAnimationSpec: AnimationSpec<Offset> = tween(durationMillis = 400)) {
        val current = offsetState.value
        val target = when (direction) {
            Direction.Left -> Offset(-flingWidth, current.y)
            Direction.Right -> Offset(flingWidth, current.y)
            Direction.Up -> Offset(current.x, -flingHeight)
            Direction.Down -> Offset(current.x, flingHeight)
        }
        animateTo(target, swipeAnimationSpec)
        swipedDirection = direction
    }

    /** Animates the card back to its rest position. */
    internal suspend fun reset(animationSpec: AnimationSpec<Offset> = tween(durationMillis = 300)) {
        animateTo(Offset.Zero, animationSpec)
    }

    private suspend fun animateTo(target: Offset, spec: AnimationSpec<Offset>) {
        animate(Offset.VectorConverter, offsetState.value, target, animationSpec = spec) { value, _ -> moveTo(value) }
    }
}

/** A card state whose swipe carries the card one and a half screen sizes away. */
@Composable
fun rememberSwipeableCardState(): SwipeableCardState {
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    val width = with(density) { configuration.screenWidthDp.toFloat() * this.density } * 1.5f
    val height = with(density) { configuration.screenHeightDp.toFloat() * this.density } * 1.5f
    return remember { SwipeableCardState(width, height) }
}
