/*
 * Callback that opens a deeplinked category through DeeplinkUtils and silently ignores a null
 * category, unlike the handlers that pass null on.
 */
package com.jaldevan.balthazar.android.ui.main

import android.app.Activity

import com.jaldevan.balthazar.android.content.model.Category

class DisciplineDeeplinkHandler(private val activity: Activity) : (Category?) -> Unit {
    override fun invoke(category: Category?) {
        if (category != null) {
            DeeplinkUtils.doOpenCategory(activity, category)
        }
    }
}
