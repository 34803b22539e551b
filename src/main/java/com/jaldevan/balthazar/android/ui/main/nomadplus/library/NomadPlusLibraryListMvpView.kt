package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox

/**
 * The navigation a library list view offers to NomadPlusLibraryListMvpPresenter's click helpers.
 */
interface NomadPlusLibraryListMvpView {
    fun displayLibraryBoxContentAsList(libraryBox: LibraryBox)
    fun openLibraryBookInfoPage(libraryBook: LibraryBook)
    fun launchDeeplink(deeplink: String)
    fun displayNomadPlusStorePage(productVendorIdForLibraryBook: String?)
}
