/*
 * Pairs a library shelf view with its presenter: loadContent takes a possibly null LibraryBox, and
 * the view shows child boxes as a shelf, opens a box's details or launches a deeplink.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf

import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.BaseNomadPlusNotSubscribedMvp
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpPresenter

interface LibraryShelfMvp {

    interface IView : BaseNomadPlusNotSubscribedMvp.IView {
        fun displayChildrenAsShelf(childrenBoxes: List<LibraryBox>)
        fun openLibraryBoxDetails(libraryBox: LibraryBox)
        fun launchDeeplink(deeplink: String)
    }

    /**
     * Implementations must satisfy three presenter contracts, the first one typed to this file's
     * IView.
     */
    interface IPresenter : Mvp.IPresenter<IView>,
            NomadPlusLibraryListMvpPresenter,
            BaseNomadPlusNotSubscribedMvp.IPresenter {
        fun loadContent(libraryBox: LibraryBox?)
    }
}
