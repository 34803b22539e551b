// Stand-in for the swipeablecard library (com.alexstyl), which no registry serves here: the drag handling of a swipeable card.
package com.alexstyl.swipeablecard

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Lets the user drag the card (following the finger, tilting it a little, not along [blockedDirections]). On
 * release past a quarter of the card's width (or height, for a vertical swipe) the card is swiped away in that
 * direction and [onSwiped] is called, unless [shouldSwipe] answers false for it; otherwise it springs back and
 * [onSwipeCancel] is called. [onMove] is told the horizontal offset each time the card moves.
 */
fun Modifier.swipableCard(
    state: SwipeableCardState,
    onSwiped: (Direction) -> Unit,
    onMove: (Float) -> Unit = {},
    shouldSwipe: (Direction) -> Boolean = { true },
    onSwipeCancel: () -> Unit = {},
    blockedDirections: List<Direction> = listOf(Direction.Up, Direction.Down)
): Modifier = composed {
    val scope = rememberCoroutineScope()
    val currentOnSwiped by rememberUpdatedState(onSwiped)
    val currentOnMove by rememberUpdatedState(onMove)
    val currentShouldSwipe by rememberUpdatedState(shouldSwipe)
    val currentOnSwipeCancel by rememberUpdatedState(onSwipeCancel)
    val currentBlocked by rememberUpdatedState(blockedDirections)

    DisposableEffect(state) {
        state.onMoved = { currentOnMove(it) }
        onDispose { state.onMoved = null }
    }

    this
        .pointerInput(state) {
            fun cancel() = scope.launch {
                state.reset()
                currentOnSwipeCancel()
            }
            detectDragGestures(
                onDragEnd = {
                    val o = state.offset.value
                    val horizontal = abs(o.x) >= abs(o.y)
                    val direction = if (horizontal) {
                        if (o.x > 0) Direction.Right else Direction.Left
                    } else {
                        if (o.y > 0) Direction.Down else Direction.Up
                    }
                    val distance = if (horizontal) abs(o.x) else abs(o.y)
                    val threshold = (if (horizontal) size.width else size.height) / 4f
                    if (distance == 0f || distance < threshold || direction in currentBlocked ||
                        !currentShouldSwipe(direction)
                    ) {
                        cancel()
                    } else {
                        scope.launch {
                            state.swipe(direction)
                            currentOnSwiped(direction)
                        }
                    }
                },
                onDragCancel = { cancel() }
            ) { change, dragAmount ->
                change.consume()
                val blocked = currentBlocked
                val dx = if (Direction.Left in blocked && Direction.Right in blocked) 0f else dragAmount.x
                val dy = if (Direction.Up in blocked && Direction.Down in blocked) 0f else dragAmount.y
                val o = state.offset.value
                var x = o.x + dx
                var y = o.y + dy
                if (Direction.Left in blocked && x < 0f) x = 0f
                if (Direction.Right in blocked && x > 0f) x = 0f
                if (Direction.Up in blocked && y < 0f) y = 0f
                if (Direction.Down in blocked && y > 0f) y = 0f
                state.moveTo(Offset(x, y))
            }
        }
        .graphicsLayer {
            val o = state.offset.value
            translationX = o.x
            translationY = o.y
            rotationZ = (o.x / 60f).coerceIn(-40f, 40f)
        }
}
