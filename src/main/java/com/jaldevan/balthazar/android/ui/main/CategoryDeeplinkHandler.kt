/*
 * Opens the category from a deeplink. When the held intent permits a tab redirect and the activity
 * is a MainActivity, the COURSE_AND_QUIZ tab is selected beforehand.
 */
package com.jaldevan.balthazar.android.ui.main

import android.app.Activity
import android.content.Intent

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType

class CategoryDeeplinkHandler(private val mIntent: Intent, private val activity: Activity) : (Category?) -> Unit {
    override fun invoke(category: Category?) {
        if (DeeplinkUtils.canRedirectToOtherTab(mIntent)) {
            if (activity is MainActivity) {
                activity.selectMainBottomTab(ContentType.COURSE_AND_QUIZ)
            }
        }
        // Reached on every call, including for non-MainActivity hosts and null categories.
        DeeplinkUtils.doOpenCategory(activity, category)
    }
}
