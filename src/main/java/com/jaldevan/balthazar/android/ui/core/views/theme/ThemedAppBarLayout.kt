/*
 * Gives an AppBarLayout the toolbar background colour that AppThemeManager picks for the context
 * it is built with.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.AppBarLayout
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

/**
 * An app bar in the toolbar colour of its context.
 */
open class ThemedAppBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppBarLayout(context, attrs), ThemedView {

    /**
     * Runs right after the AppBarLayout constructor, so the colour is set once; nothing in this
     * class repaints it later.
     */
    init {
        setBackgroundColor(AppThemeManager.getToolbarBackgroundColorForContext(context))
    }
}
