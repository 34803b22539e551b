/*
 * Reads the logged user and the email-deliverability flag from UserSessionManager and pushes them
 * to the dialog view. It also forwards the edit click back to that view. Every view call uses a
 * safe call, so nothing happens while no view is attached.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.confirmEmail

import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import com.jaldevan.balthazar.android.user.service.UserSessionManager

class ConfirmEmailDialogPresenter(
    private val userSessionManager: UserSessionManager
) : BasePresenter<ConfirmEmailDialogMvp.IView>(), ConfirmEmailDialogMvp.IPresenter {


    override fun loadData() {
        val loggedUser = userSessionManager.getLoggedUser()
        val enableValidateButton = userSessionManager.isEmailDeliverable
        // If there is no logged user, all three fields are null. The button state still follows
        // isEmailDeliverable.
        view?.displayInfos(loggedUser?.lastname, loggedUser?.firstname, loggedUser?.email, enableValidateButton)
    }

    override fun onEditInfosClicked() {
        view?.openEditProfilePage()
    }

    /**
     * Cancelling needs no cleanup here.
     */
    override fun onDialogCancelled() {
        // Nothing to do
    }
}
