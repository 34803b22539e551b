/*
 * Two display modes, passed to the view model when data loads.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher

enum class LibraryBookSwitcherMode {
    NORMAL,
    CHILDREN_CONTENT_ONLY
}
