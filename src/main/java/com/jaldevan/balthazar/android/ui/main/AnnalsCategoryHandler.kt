/*
 * Callback that takes a possibly null Category and hands it, together with the held activity, to
 * DeeplinkUtils.doOpenCategory.
 */
package com.jaldevan.balthazar.android.ui.main

import android.app.Activity

import com.jaldevan.balthazar.android.content.model.Category

class AnnalsCategoryHandler(private val activity: Activity) : (Category?) -> Unit {
    override fun invoke(category: Category?) {
        DeeplinkUtils.doOpenCategory(activity, category)
    }
}
