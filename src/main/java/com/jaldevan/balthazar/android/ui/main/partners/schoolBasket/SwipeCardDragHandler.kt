/*
 * Drag callback that records whether a card is being dragged and grows the cross or heart button
 * as the horizontal offset grows, but only for hand drags on a card that is not yet swiped.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.runtime.MutableState
import com.alexstyl.swipeablecard.SwipeableCardState

class SwipeCardDragHandler(
    private val state: SwipeableCardState,
    private val onDragging: MutableState<Boolean>,
    private val onSwipeByClickOnButton: MutableState<Boolean>,
    private val componentWidth: MutableState<Int>,
    private val scaleCrossBtn: MutableState<Float>,
    private val scaleHeartBtn: MutableState<Float>,
) : (Float) -> Unit {
    override fun invoke(offset: Float) {
        setOnDragging(onDragging, (state.swipedDirection == null) && offset != 0f)
        if (!onSwipeByClickOnButton.value && (state.swipedDirection == null)) {
            if (offset < 0) {
                // The scale is the offset divided by a sixth of the width, and that sixth comes
                // from integer division. For example, a width of 1080 gives 180, so an offset of
                // -90 scales the cross to 0.5 and -360 scales it to 2.
                setScaleCrossBtn(scaleCrossBtn, -offset / (componentWidth.value / 6))
            } else {
                setScaleHeartBtn(scaleHeartBtn, offset / (componentWidth.value / 6))
            }
        }
    }
}
