/*
 * Callback that wraps a possibly null Category in NavigableDestination.Course and navigates the
 * held activity to it. A null category is wrapped, not filtered out.
 */
package com.jaldevan.balthazar.android.ui.main

import android.app.Activity

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category

class CourseDeeplinkHandler(private val activity: Activity) : (Category?) -> Unit {
    override fun invoke(category: Category?) {
        navigateTo(activity, NavigableDestination.Course(category))
    }
}
