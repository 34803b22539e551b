package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem

/**
 * Destinations the app can navigate to: library books, library boxes, library
 * items, the locked PDF screen and the main screen variants.
 */
sealed interface NavigableDestination {
    /**
     * Being sealed, adding a variant breaks every exhaustive when over NavigableDestination until
     * it is handled there; these two carry no data.
     */
    object MainAfterFreeLibraryBookSelected : NavigableDestination
    object MainAfterLibraryBookDownloaded : NavigableDestination
    data class MainWithPopin(val asNewNavigation: Boolean, val message: String) : NavigableDestination
    /**
     * Only asNewNavigation is required; tab, selected content and exercise default to null, so
     * callers pass just what they target.
     */
    data class Main(val asNewNavigation: Boolean, val targetTabContentType: ContentType? = null, val selectedContentId: String? = null, val openExerciseId: String? = null) : NavigableDestination
    data class MainWithGiftCode(val giftCode: String): NavigableDestination
    data class LibraryItemDetails(val libraryItem: LibraryItem) : NavigableDestination
    data class LibraryItemInShelf(val fromLibraryBox: LibraryBox): NavigableDestination
    data class LibraryBookFromOutsideOfLibrary(val libraryBook : LibraryBook): NavigableDestination
    data class LibraryBookExtraContentHome(val libraryBook : LibraryBook): NavigableDestination
    data class LibraryBoxDetails(val libraryBox: LibraryBox): NavigableDestination
    data class LibraryBoxShelf(val libraryBox: LibraryBox): NavigableDestination
    /**
     * Both ids may be null, so handlers must accept either missing.
     */
    data class LibraryBookContentAsParent(val libraryBookId: String?, val memberId: String?): NavigableDestination
    /**
     * Category and post are both nullable here.
     */
    data class LockedPDF(val category: Category?, val postWithPDF: Post?) : NavigableDestination
}
