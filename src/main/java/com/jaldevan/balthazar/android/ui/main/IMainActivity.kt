/*
 * Contract for the main screen host. It configures the toolbar, tab layout, app bar and search
 * icon, and swaps the content fragment with an optional back-stack entry and up arrow. It also
 * triggers logout, app sharing or a synchronization retry.
 */
package com.jaldevan.balthazar.android.ui.main

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

interface IMainActivity {
    fun setupToolbar(toolbarTitle: String?, displayUpArrow: Boolean, isForYouPage: Boolean, tabLayoutViewPager: ViewPager?)

    fun displayShareApplicationDialog()

    fun setupSearchIcon(allowed: Boolean)

    fun displayAppBarLayout(show: Boolean)

    fun replaceContentFragment(fragment: Fragment, addToBackStack: Boolean, displayBackArrow: Boolean)

    fun replaceContentFragment(fragment: Fragment, fragmentTag: String?, addToBackStack: Boolean, displayBackArrow: Boolean)

    fun replaceContentFragment(fragment: Fragment, addToBackStack: Boolean)

    fun onLogoutButtonClicked()

    fun setDisplayUpArrow(displayUpArrow: Boolean)

    fun retrySynchronization()

    fun setupTabLayout(viewPager: ViewPager?)

    fun clearTabLayout()
}
