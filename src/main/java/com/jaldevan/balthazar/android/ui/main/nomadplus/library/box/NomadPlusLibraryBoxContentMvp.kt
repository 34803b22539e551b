/*
 * Defines the contract between the box content screen and its presenter. The view builds on the
 * shared library list and not-subscribed contracts and adds showing a box's children and opening a
 * box as a shelf. The presenter adds loadContent, which the fragment calls with the box it read
 * back from the session map.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box

import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.BaseNomadPlusNotSubscribedMvp
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpPresenter
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpView

interface NomadPlusLibraryBoxContentMvp {

    interface IView: NomadPlusLibraryListMvpView, BaseNomadPlusNotSubscribedMvp.IView {
        fun displayLibraryBoxChildren(box: LibraryBox, children: List<LibraryItem>, isFreeLibraryBookMode: Boolean)
        fun displayLibraryBoxContentAsShelf(item: LibraryBox)
    }

    interface IPresenter: Mvp.IPresenter<IView>, NomadPlusLibraryListMvpPresenter, BaseNomadPlusNotSubscribedMvp.IPresenter {
        fun loadContent(libraryBox: LibraryBox?)
    }

}
