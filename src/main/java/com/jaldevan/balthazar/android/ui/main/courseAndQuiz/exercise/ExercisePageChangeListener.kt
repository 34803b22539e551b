/*
 * ViewPager.OnPageChangeListener that forwards only page selection to a supplied callback; scroll
 * state and scroll offset events are ignored.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import androidx.viewpager.widget.ViewPager

class ExercisePageChangeListener internal constructor(
    private val onPageSelected: (Int) -> Unit
) : ViewPager.OnPageChangeListener {

    /**
     * Passes the selected page index on unchanged.
     */
    override fun onPageSelected(position: Int) {
        onPageSelected.invoke(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        //no-op
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        //no-op
    }
}
