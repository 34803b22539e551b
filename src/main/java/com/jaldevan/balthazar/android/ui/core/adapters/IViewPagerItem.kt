package com.jaldevan.balthazar.android.ui.core.adapters

/**
 * A page of a view pager told when it becomes, or stops being, the visible page.
 */
interface IViewPagerItem {
    fun onPageVisible(position: Int, visible: Boolean)
}
