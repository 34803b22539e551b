package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.content.res.ColorStateList
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

/**
 * A view painted with the app colour, or with the custom colour of its ColorableContext. Views
 * implement getContext() already.
 */
interface ThemedView {
    fun getContext(): Context

    val viewColor: Int
        get() = AppThemeManager.getColorForContext(getContext())

    val viewColorStateList: ColorStateList
        get() = AppThemeManager.getColorStateListForContext(getContext())
}
