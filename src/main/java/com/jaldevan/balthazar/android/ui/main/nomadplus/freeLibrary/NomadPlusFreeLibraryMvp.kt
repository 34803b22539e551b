/*
 * Pairs a view that shows the free library tree, errors, progress and the welcome screen with a
 * presenter that loads the tree, confirms logout and leaves free library mode.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.freeLibrary

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface NomadPlusFreeLibraryMvp {

    interface IView : Mvp.IView {
        fun displayFreeLibrary(rootBox: LibraryBox)

        /**
         * The error is nullable, so implementations must handle a call with no error object.
         */
        fun displayError(error: Error?)

        fun launchWelcomeScreen()

        fun toggleProgressBar(show: Boolean)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadFreeLibrary()

        fun onConfirmLogoutWarningDialog()

        fun resetFreeLibraryMode()
    }
}
