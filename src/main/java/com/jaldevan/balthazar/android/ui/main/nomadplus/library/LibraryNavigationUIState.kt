/*
 * Defines the screen states that the library view model publishes; LibraryScreen picks a
 * composable by subclass. The root and box states carry a nullable box next to their items, while
 * the shelf state has only a title and items.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem

sealed class LibraryNavigationUIState {
    data class LibraryRootBoxUIData(
        val pageTitle: String,
        val rootBox: LibraryBox?,
        val items: List<LibraryItem>
    ): LibraryNavigationUIState()

    data class LibraryShelfBoxItemsUIData(
        val pageTitle: String,
        val items: List<LibraryItem>
    ): LibraryNavigationUIState()

    /**
     * Even though inFreeLibraryMode is private, it is still part of equals and hashCode.
     */
    data class LibraryBoxItemsUIData(
        val pageTitle: String,
        val parentBoxForDisplay: LibraryBox?,
        val items: List<LibraryItem>,
        private val inFreeLibraryMode: Boolean
    ) : LibraryNavigationUIState()
}
