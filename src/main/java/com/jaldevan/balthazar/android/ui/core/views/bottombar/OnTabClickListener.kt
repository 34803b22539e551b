package com.jaldevan.balthazar.android.ui.core.views.bottombar

/**
 * Told of the tab chosen in a BottomBar; fromTabClicked is false when the code selected it.
 */
interface OnTabClickListener {
    fun onTabSelected(position: Int, fromTabClicked: Boolean)

    fun onTabReSelected(position: Int, fromTabClicked: Boolean)
}
