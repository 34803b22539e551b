/*
 * Presenter for the free library screen: it shows the free library's root box, or an error when
 * the library service returns none. It also logs the user out and then opens the welcome screen,
 * and it sets the library selection mode back to its default.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.freeLibrary

import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import com.jaldevan.balthazar.user.service.ILoginService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NomadPlusFreeLibraryPresenter(
    private val libraryService: LibraryService,
    private val userLoginService: ILoginService) : BasePresenter<NomadPlusFreeLibraryMvp.IView>(), NomadPlusFreeLibraryMvp.IPresenter {

    override fun loadFreeLibrary() {
        // A null root box is the only failure case, and it is reported to the view with a null
        // error argument.
        val freeLibraryRootBox = libraryService.getFreeLibraryRootBox(false)
        if(freeLibraryRootBox != null) {
            view?.displayFreeLibrary(freeLibraryRootBox)
        } else {
            view?.displayError(null)
        }
    }

    override fun onConfirmLogoutWarningDialog() {
        // Logout runs on the IO dispatcher, and the welcome screen is asked for only after logout
        // returns; a detached view makes that call a no-op.
        CoroutineScope(Dispatchers.IO).launch {
            userLoginService.logout(false, true)
            view?.launchWelcomeScreen()
        }
    }

    override fun resetFreeLibraryMode() {
        // The subscribe-button rule in BaseNomadPlusNotSusbcribedPresenter shows the button only
        // in DEFAULT mode.
        libraryService.librarySelectionMode = LibrarySelectionMode.DEFAULT
    }

}
