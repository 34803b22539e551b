/*
 * Groups what a library leaf screen can show into one sealed type, so a `when` over it can handle
 * each case: one book with its download flag, a box's books with the ids already downloaded, or a
 * book id picked from a free-for-family placeholder.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.item

import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode

sealed class LibraryItemLeafUIState {

    data class LibraryBookInfoUIData(
        val libraryBook: LibraryBook,
        val isLibraryBookAlreadyDownloaded: Boolean,
        val librarySelectionMode: LibrarySelectionMode?
    ) : LibraryItemLeafUIState()

    data class LibraryBooksInShelfInfoUIData(
        val parentLibraryBox: LibraryBox,
        val libraryBooks: List<LibraryBook>,
        val downloadedLibraryBookIds: List<String>,
        val librarySelectionMode: LibrarySelectionMode?
    ) : LibraryItemLeafUIState()

    data class AfterFreeLibraryBookForFamilyPlaceholderSelected(val libraryBookId: String) : LibraryItemLeafUIState()
}
