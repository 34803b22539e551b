package com.jaldevan.balthazar.android.ui.core.views.viewpager

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swipes can be limited to one direction, or switched off. LEFT allows the
 * swipes toward the left (to the next page), RIGHT those toward the right (to the previous page).
 */
class DirectionAllowedViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    enum class SwipeDirection { ALL, LEFT, RIGHT, NONE }

    private var initialXValue = 0f
    private var direction: SwipeDirection = SwipeDirection.ALL

    fun setAllowedSwipeDirection(direction: SwipeDirection) {
        this.direction = direction
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return isSwipeAllowed(event) && super.onTouchEvent(event)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return isSwipeAllowed(event) && super.onInterceptTouchEvent(event)
    }

    private fun isSwipeAllowed(event: MotionEvent): Boolean {
        if (direction == SwipeDirection.ALL) return true
        if (direction == SwipeDirection.NONE) return false
        if (event.action == MotionEvent.ACTION_DOWN) {
            initialXValue = event.x
            return true
        }
        if (event.action == MotionEvent.ACTION_MOVE) {
            val diffX = event.x - initialXValue
            if (diffX > 0 && direction == SwipeDirection.LEFT) return false
            if (diffX < 0 && direction == SwipeDirection.RIGHT) return false
        }
        return true
    }
}
