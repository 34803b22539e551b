/*
 * Parcelable template data holding a title and an HTML body. When an instance is built, every
 * triple-brace mainColorCSS placeholder in the body is replaced with the main color, and the body
 * can then be checked for an embedded video link.
 */
package com.jaldevan.balthazar.android.ui.core.webview

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import kotlinx.parcelize.Parcelize

@Parcelize
data class SimpleMustacheData(
        val title: String? = "",
        var body: String? = "",
        override var mainColorCSS: String? = AppThemeManager.getMainColorAsHex()
) : BaseMustacheData(mainColorCSS = mainColorCSS), Parcelable {

    /**
     * Turns a null title or body into an empty string before delegating to the primary
     * constructor.
     */
    constructor(
        title: String?,
        body: String?
    ) : this(
            title ?: "",
            body ?: "",
            AppThemeManager.getMainColorAsHex()
    )

    /**
     * A null body becomes empty. A null main color removes the placeholder instead of leaving it
     * in the body.
     */
    init {
        this.body = (this.body ?: "")
                .replace("\\{\\{\\{mainColorCSS\\}\\}\\}".toRegex(), mainColorCSS ?: "")
    }

    override fun containsDailyMotionVideo(): Boolean {
        return this.body?.contains("dailymotion.com/embed") ?: false
    }
}
