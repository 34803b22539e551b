package com.jaldevan.balthazar.android.ui.core.baseActivity

/**
 * The activity hosting the app's main tabs.
 */
interface IMainTabsActivity
