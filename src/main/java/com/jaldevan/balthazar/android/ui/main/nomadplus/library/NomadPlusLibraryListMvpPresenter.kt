/*
 * Shared click routing for library list presenters, written as interface default methods so an
 * implementer only has to supply onItemClicked. The helpers hold no state. The caller passes in
 * the LibraryService, the INomadPlusManager and a nullable view on each call. Each click ends in
 * at most one view action: open a book info page, show a box's content as a list, launch a
 * deeplink or show the store page. A null view silently drops the action.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager

interface NomadPlusLibraryListMvpPresenter {

    fun onItemClicked(item: LibraryItem)

    /**
     * Returns true for a general subscription, or for a subscription to the product linked to this
     * book. libraryBook.id must be non-null, or !! throws.
     */
    fun isSubscribedToLibraryBook(libraryBook: LibraryBook, libraryBookManager: LibraryService, nomadPlusManager: INomadPlusManager) : Boolean {
        val productVendorId = libraryBookManager.getProductVendorIdForLibraryBook(libraryBook.id!!)
        return nomadPlusManager.isUserSubscribed() || nomadPlusManager.isUserSubscribedToProduct(productVendorId)
    }

    /**
     * Returns a book only when exactly one child has type LIBRARY_BOOK, whatever other children
     * exist. For example, one book plus three non-book children yields that book, while zero or
     * two book children yield null.
     */
    fun getOnlyBookChild(libraryBox: LibraryBox, libraryBookService: LibraryService): LibraryBook? {
        val bookChildren = libraryBox.childList
            .filter { it.type == ContentChildType.LIBRARY_BOOK }
        if (bookChildren.size == 1) {
            val bookId = bookChildren.getOrNull(0)?.id ?: ""
            return libraryBookService.getLibraryBookById(bookId)
        }
        return null
    }

    /**
     * Returns whether the click was handled. It returns false when the book id is null, when the
     * service is in free-library selection mode, or when the book is not an owned subscribed book
     * and the view is null. A subscribed user whose content already holds the book is switched
     * straight to it; anyone else gets the info page.
     */
    fun handleSingleLibraryBookIfAlreadyDownloadedAndSubscribed(libraryBookManager: LibraryService, libraryBook: LibraryBook, isAlreadySubscribed: Boolean,
                                                                view: NomadPlusLibraryListMvpView?): Boolean {
        val bookId = libraryBook.id
        if (bookId != null && !libraryBookManager.inFreeLibrarySelectionMode()) {
            if(isAlreadySubscribed && libraryBookManager.isLibraryBookAlreadyInUserContent(bookId, false)) {
                libraryBookManager.switchToLibraryBook(bookId, LibraryService.SWITCH_LIBRARY_BOOK_AFTER_OPEN_FROM_LIBRARY)
                return true
            } else if (view != null) {
                view.openLibraryBookInfoPage(libraryBook)
                return true
            }
        }
        return false
    }

    fun onLibraryMediaBoxClicked(
        view: NomadPlusLibraryListMvpView?,
        item: LibraryBox,
        libraryBookManager: LibraryService,
        nomadPlusManager: INomadPlusManager
    ) {
        val isUserSubscribed = nomadPlusManager.isUserSubscribed()
        // Only unsubscribed users on a single-product setup are sent to the store. Everyone else
        // gets the same book-or-list routing as a default box.
        if (!isUserSubscribed && nomadPlusManager.isSingleProductConfigured()) {
            view?.displayNomadPlusStorePage(null)
        } else {
            val bookChild = getOnlyBookChild(item, libraryBookManager)
            if (bookChild?.id != null) {
                view?.openLibraryBookInfoPage(bookChild)
            } else {
                view?.displayLibraryBoxContentAsList(item)
            }
        }
    }

    fun onLibraryBoxDefaultClicked(
        view: NomadPlusLibraryListMvpView?,
        item: LibraryBox,
        libraryBookManager: LibraryService,
        nomadPlusManager: INomadPlusManager
    ) {
        // A non-empty deeplink takes precedence over the box's children and is followed without
        // any subscription check.
        if (!TextUtils.isEmpty(item.deeplink)) {
            view?.launchDeeplink(item.deeplink!!)
        } else {
            val bookChild = getOnlyBookChild(item, libraryBookManager)
            if (bookChild?.id != null) {
                view?.openLibraryBookInfoPage(bookChild)
            } else {
                view?.displayLibraryBoxContentAsList(item)
            }
        }
    }
}
