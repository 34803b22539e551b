/*
 * Adds tracking of the current primary fragment to the state-saving pager adapter and reports each
 * primary-item call to at most one listener. The base class updates its own state first, then the
 * fragment is recorded, then the listener is told.
 */
package com.jaldevan.balthazar.android.ui.core

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Same as [FragmentStatePagerAdapter] but dispatch page changed event to a listener.
 * Keeps a reference to the current primary fragment.
 */
abstract class CurrentFragmentPagerAdapter : FragmentStatePagerAdapter {

    /**
     * A null FragmentManager fails here with NullPointerException because of the !! operator.
     */
    constructor(fm: FragmentManager?) : super(fm!!)

    constructor(fm: FragmentManager?, mode: Int) : super(fm!!, mode)

    var currentPrimaryItem: Fragment? = null
        private set
    private var onPageChangeListener: OnPageChangeListener? = null

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        // A page object that is not a Fragment clears the reference instead of keeping the
        // previous one.
        currentPrimaryItem = if (`object` is Fragment) `object` else null
        // The event fires on every call, not only when the position changes, so listeners can see
        // repeats for the same page.
        dispatchPageChangedEvent(position, currentPrimaryItem)
    }

    private fun dispatchPageChangedEvent(position: Int, currentPrimaryItem: Fragment?) {
        onPageChangeListener?.onPageChanged(position, currentPrimaryItem)
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and null removes it.
     */
    fun setOnPageChangeListener(onPageChangeListener: OnPageChangeListener?) {
        this.onPageChangeListener = onPageChangeListener
    }

    interface OnPageChangeListener {
        fun onPageChanged(position: Int, currentItem: Fragment?)
    }
}
