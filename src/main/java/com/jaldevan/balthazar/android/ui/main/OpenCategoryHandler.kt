/*
 * Callback that navigates the held activity to the given NavigableDestination and does nothing
 * when the destination is null.
 */
package com.jaldevan.balthazar.android.ui.main

import android.app.Activity

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo

class OpenCategoryHandler(private val activity: Activity) : (NavigableDestination?) -> Unit {
    override fun invoke(destination: NavigableDestination?) {
        if (destination != null) {
            navigateTo(activity, destination)
        }
    }
}
