/*
 * Touch listener that passes every touch event to a GestureDetector. It turns flings that qualify
 * into calls to four open hooks, which are empty unless a subclass overrides them. A fling counts
 * only when both its distance and its speed along the dominant axis exceed 100.
 */
package com.jaldevan.balthazar.android.ui.debug

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Touch listener that reports flings as swipes in one of four directions; the dominant axis of
 * the fling decides between horizontal and vertical.
 */
open class OnSwipeTouchListener(context: Context) : View.OnTouchListener {

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

        // Returning true makes onTouch report the down event as handled, so the view keeps sending
        // the rest of the gesture; with false, no fling would ever reach onFling.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // The start event can be null; such a fling is ignored.
            val start = e1 ?: return false
            val diffX = e2.x - start.x
            val diffY = e2.y - start.y
            // Ties go to the vertical branch: a 150 by 150 drag is judged on Y.
            if (abs(diffX) > abs(diffY)) {
                // Example: diffX -180 at velocityX 900 passes both thresholds and calls
                // onSwipeLeft; a 90 px fling is ignored however fast it is.
                if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) onSwipeRight() else onSwipeLeft()
                    return true
                }
            } else if (abs(diffY) > SWIPE_THRESHOLD && abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY > 0) onSwipeDown() else onSwipeUp()
                return true
            }
            // False reports the fling as unhandled, leaving it to other handlers.
            return false
        }
    })

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    open fun onSwipeRight() {}

    open fun onSwipeLeft() {}

    open fun onSwipeUp() {}

    open fun onSwipeDown() {}

    companion object {
        private const val SWIPE_THRESHOLD = 100
        private const val SWIPE_VELOCITY_THRESHOLD = 100
    }
}
