/*
 * Callback that opens a deeplinked category. It first switches MainActivity to the COURSE_AND_QUIZ
 * bottom tab when DeeplinkUtils allows redirecting for the held intent.
 */
package com.jaldevan.balthazar.android.ui.main

import android.app.Activity
import android.content.Intent

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType

class CategoryByTitleDeeplinkHandler(private val mIntent: Intent, private val activity: Activity) : (Category?) -> Unit {
    override fun invoke(category: Category?) {
        if (DeeplinkUtils.canRedirectToOtherTab(mIntent)) {
            if (activity is MainActivity) {
                activity.selectMainBottomTab(ContentType.COURSE_AND_QUIZ)
            }
        }
        // Runs whether or not the tab was switched, and a null category is passed through as is.
        DeeplinkUtils.doOpenCategory(activity, category)
    }
}
