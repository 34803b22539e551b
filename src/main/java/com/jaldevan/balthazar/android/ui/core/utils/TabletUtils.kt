package com.jaldevan.balthazar.android.ui.core.utils

import android.content.Context
import android.content.pm.ActivityInfo
import com.jaldevan.balthazar.android.R

object TabletUtils {

    /**
     * True on screens whose smallest width is 600dp or more (the sw600dp resources).
     */
    @JvmStatic
    fun isTablet(context: Context?): Boolean {
        return context?.resources?.getBoolean(R.bool.tablet_mode) ?: false
    }

    /**
     * Phones are held in portrait, tablets may turn.
     */
    @JvmStatic
    fun getRequestedOrientation(context: Context?): Int {
        return if (isTablet(context)) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    @JvmStatic
    fun getDefaultGridSpanCount(isTablet: Boolean): Int {
        return if (isTablet) 3 else 2
    }
}
