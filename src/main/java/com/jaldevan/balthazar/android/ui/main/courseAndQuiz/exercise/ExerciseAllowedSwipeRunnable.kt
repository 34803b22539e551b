/*
 * Runnable that animates a DirectionAllowedViewPager to a given page, then sets which swipe
 * directions it accepts.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import com.jaldevan.balthazar.android.ui.core.views.viewpager.DirectionAllowedViewPager

internal class ExerciseAllowedSwipeRunnable(
    private val view: DirectionAllowedViewPager,
    private val currentPageIndex: Int,
    private val allowedSwipingRight: Boolean
) : Runnable {

    override fun run() {
        view.setCurrentItem(currentPageIndex, true)
        // allowedSwipingRight true gives ALL directions; false restricts swiping to LEFT only.
        view.setAllowedSwipeDirection(
            if (allowedSwipingRight) {
                DirectionAllowedViewPager.SwipeDirection.ALL
            } else {
                DirectionAllowedViewPager.SwipeDirection.LEFT
            }
        )
    }
}
