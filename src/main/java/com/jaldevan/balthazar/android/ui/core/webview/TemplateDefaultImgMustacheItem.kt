/*
 * Template data that pairs an optional image URL with a body, using the current theme's main
 * color.
 */
package com.jaldevan.balthazar.android.ui.core.webview

import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

data class TemplateDefaultImgMustacheItem(
    val imgURL: String? = null,
    val body: String? = ""
) : BaseMustacheData(mainColorCSS = AppThemeManager.getMainColorAsHex())
