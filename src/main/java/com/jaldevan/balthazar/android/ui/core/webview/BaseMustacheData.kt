/*
 * Supplies theme-dependent values for Mustache templates shown in web views: base URLs for assets
 * and fonts, the main color, and CSS custom property declarations. Each default is read from
 * AppThemeManager when an instance is built. In dark mode the background and font color
 * declarations are filled in, and in light mode they are null.
 */
package com.jaldevan.balthazar.android.ui.core.webview

import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

abstract class BaseMustacheData(
    val webResourcesBaseUrl: String = "file:///android_asset/MathJax",
    val fontResourcesBaseUrl: String = "file:///android_res/font",
    mainColorCSS: String? = AppThemeManager.getMainColorAsHex(),
    mainFont: String? = null,
    applyDyslexicFont: Boolean = AppThemeManager.shouldApplyDyslexicFont(),
    mathjaxScale: Int = 100,
    backgroundColorCSS: String? = if  (AppThemeManager.isInDarkMode()) "--background : #201A18 ;" else null,
    fontColorCSS: String? = if  (AppThemeManager.isInDarkMode())  "--fontColor :  #FFFFFF ;" else null,
    fontColorLightCSS: String? = if  (AppThemeManager.isInDarkMode()) "--fontColorLight : #a8a8a8 ;" else null
) {

    open var mainColorCSS: String? = mainColorCSS

    // The dyslexic font setting decides the font and the MathJax scale
    var mainFont: String? = if (applyDyslexicFont) "--main-font : OpenDyslexic;" else null
    var mathjaxScale: Int = if (applyDyslexicFont) 60 else 100

    open var backgroundColorCSS: String? = backgroundColorCSS
    open var fontColorCSS: String? = fontColorCSS
    open var fontColorLightCSS: String? = fontColorLightCSS

    /**
     * Subclasses override this to report an embedded video. The base version returns false for
     * every instance.
     */
    open fun containsDailyMotionVideo(): Boolean {
        return false
    }
}
