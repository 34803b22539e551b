/*
 * Holds one tab's icon source and title source, which BottomBar reads through getIcon and
 * getTitle. Each constructor sets one icon source and one title source, and the getters choose
 * among the sources by a fixed priority.
 */
package com.jaldevan.balthazar.android.ui.core.views.bottombar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils

open class BottomBarTab {

    // UI members
    var iconMediaId: String? = null
        /**
         * Read by BottomBar, which shows it instead of getIcon's drawable when it is non-blank;
         * only the three-argument constructor sets it.
         */
        private set
    protected var icon: Drawable? = null
    protected var title: String? = null
    protected var titleResource = 0
    protected var iconResource = 0
    protected var iconBitmap: Bitmap? = null
    protected var iconName: String? = null

    //region === CONSTRUCTORS ===

    constructor(iconResource: Int, title: String) {
        this.iconResource = iconResource
        this.title = title
    }

    constructor(icon: Drawable?, title: String) {
        this.icon = icon
        this.title = title
    }

    constructor(iconBitmap: Bitmap?, title: String) {
        this.iconBitmap = iconBitmap
        this.title = title
    }

    constructor(icon: Drawable?, titleResource: Int) {
        this.icon = icon
        this.titleResource = titleResource
    }

    constructor(iconResource: Int, titleResource: Int) {
        this.iconResource = iconResource
        this.titleResource = titleResource
    }

    constructor(iconBitmap: Bitmap?, titleResource: Int) {
        this.iconBitmap = iconBitmap
        this.titleResource = titleResource
    }

    /**
     * The title comes first here, and the second string is an icon resource name that getIcon
     * resolves lazily.
     */
    constructor(title: String?, iconName: String?) {
        this.iconName = iconName
        this.title = title
    }

    constructor(title: String?, iconName: String?, iconMediaId: String?) {
        this.iconName = iconName
        this.title = title
        this.iconMediaId = iconMediaId
    }

    //endregion

    //region === GETTERS ===

    fun getIcon(context: Context): Drawable? {
        // Check bitmap
        if (iconBitmap != null) {
            // A bitmap wins over every other icon source, and each call wraps it in a new
            // drawable.
            return BitmapDrawable(context.resources, iconBitmap)
        }

        // Check resource
        return if (iconResource != 0) {
            // Sources are checked in this order: bitmap, resource id, icon name, then the plain
            // drawable; 0 means no resource id.
            ContextCompat.getDrawable(context, iconResource)
        } else if (iconName != null) {

            // Check icon name
            iconName = iconName!!.replace("&".toRegex(), "")
            // Ampersands are stripped from the name and the cleaned name is stored back. A found
            // id is cached in iconResource so later calls take the resource branch. A failed
            // lookup stores 0 and falls back to icon, so the lookup runs again on the next call.
            iconResource = iconName?.let { UIUtils.getDrawableByResourceName(context, it) } ?: 0

            // Return associated drawable from its name
            if (iconResource > 0) ContextCompat.getDrawable(context, iconResource)
            else icon
        } else {
            icon
        }
    }

    fun getTitle(context: Context): String? {
        // A nonzero titleResource wins over title; with neither set the result is null, which
        // BottomBar turns into empty text.
        return if (titleResource != 0) context.getString(titleResource) else title
    }

    //endregion
}
