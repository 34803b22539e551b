/*
 * Declares the view and presenter contracts for the NomadPlus library screen. Each one also
 * extends the list-level contract and the not-subscribed contract, so a single view and a single
 * presenter serve all of those roles.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface NomadPlusLibraryMvp {
    interface IView: NomadPlusLibraryListMvpView, BaseNomadPlusNotSubscribedMvp.IView {
        fun refreshLibraryTitle(rootBox: LibraryBox?)

        /**
         * The view receives the subscription and single-product flags along with the boxes, rather
         * than querying them itself.
         */
        fun displayLibraryBoxes(
            libraryBoxList: List<LibraryBox>,
            isAlreadySubscribed: Boolean,
            singleProductConfigured: Boolean
        )
        fun displayLibraryBoxContentAsShelf(item: LibraryBox)
        fun openLibraryBookFromShelf(parentLibraryBox: LibraryBox)

    }

    interface IPresenter: Mvp.IPresenter<IView>, NomadPlusLibraryListMvpPresenter, BaseNomadPlusNotSubscribedMvp.IPresenter {
        fun isPurchaseEnabled(): Boolean

        /**
         * deeplinkProductId may be null when the screen was not opened from a deeplink.
         */
        fun loadRootLibraryBoxes(deeplinkProductId: String?)

    }
}
