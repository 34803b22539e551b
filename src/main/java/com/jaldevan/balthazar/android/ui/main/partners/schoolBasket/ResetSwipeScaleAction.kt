/*
 * Callback that puts both swipe buttons back to scale 1 and clears the dragging flag, undoing what
 * SwipeCardDragHandler sets during a drag.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.runtime.MutableState

class ResetSwipeScaleAction(
    private val scaleCrossBtn: MutableState<Float>,
    private val scaleHeartBtn: MutableState<Float>,
    private val onDragging: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setScaleCrossBtn(scaleCrossBtn, 1f)
        setScaleHeartBtn(scaleHeartBtn, 1f)
        setOnDragging(onDragging, false)
    }
}
