/*
 * Gives a main-activity fragment default wiring to its host through activityListener. onAttach
 * stores the host when the context is an IMainActivity, and onDetach clears it. Between those
 * calls, the toolbar and tab-layout helpers forward to the host and report the app-bar and
 * search-icon choices that implementers may override.
 */
package com.jaldevan.balthazar.android.ui.core.baseFragment

import android.content.Context
import androidx.viewpager.widget.ViewPager
import com.jaldevan.balthazar.android.ui.main.IMainActivity

interface IMainFragment {

    var activityListener: IMainActivity?

    /**
     * The fragment's own getContext answers this.
     */
    fun getContext(): Context?

    val tabLayoutViewPager: ViewPager?
        get() = null

    /**
     * Only an IMainActivity context replaces the listener. Otherwise a listener set earlier is
     * kept and still receives the app-bar choice.
     */
    fun onAttach(context: Context) {
        if (context is IMainActivity) {
            activityListener = context
        }
        activityListener?.displayAppBarLayout(displayAppBarLayout())
    }

    fun onDetach() {
        activityListener = null
    }

    /**
     * The tab pager comes from tabLayoutViewPager, which is null unless the implementer overrides
     * it.
     */
    fun setupToolbar(toolbarTitle: String?, displayUpArrow: Boolean) {
        setupToolbar(toolbarTitle, displayUpArrow, tabLayoutViewPager)
        activityListener?.setupSearchIcon(displaySearchIcon())
    }

    fun setupToolbar(toolbarTitle: String?, displayUpArrow: Boolean, tabLayoutViewPager: ViewPager?) {
        activityListener?.setupToolbar(toolbarTitle, displayUpArrow, false, tabLayoutViewPager)
        activityListener?.setupSearchIcon(displaySearchIcon())
    }

    /**
     * The third argument, set to true, marks this as the for-you toolbar; it has no up arrow or
     * pager.
     */
    fun setupForYouToolbar(toolbarTitle: String) {
        activityListener?.setupToolbar(toolbarTitle, false, true, null)
        activityListener?.setupSearchIcon(displaySearchIcon())
    }

    /**
     * Old page-change listeners are cleared first. A context that is not an IMainActivity gets
     * only that clearing.
     */
    fun setupViewPagerForMainTabLayout(viewPager: ViewPager?) {
        viewPager?.clearOnPageChangeListeners()
        (getContext() as? IMainActivity)?.setupTabLayout(viewPager)
    }


    fun detachViewPagerFromMainTabLayout(viewPager: ViewPager?) {
        viewPager?.clearOnPageChangeListeners()
        (getContext() as? IMainActivity)?.clearTabLayout()
    }

    fun displayAppBarLayout(): Boolean {
        return true
    }

    fun displaySearchIcon(): Boolean {
        return false
    }

}
