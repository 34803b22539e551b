package com.jaldevan.balthazar.android.ui.main

import android.content.Context
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.content.model.Category

/**
 * The main screen as its presenter sees it: the application context, and the content area that
 * shows the fragment of the selected menu tab.
 */
interface IMainView {
    fun getAppContext(): Context

    /**
     * menuCategory is the tab's category, or null for a screen that stands in for the tab content
     * (synchronization or no-content errors).
     */
    fun replaceMenuContentFragment(fragment: Fragment, menuCategory: Category?)
}
