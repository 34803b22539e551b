/*
 * Contract for the confirm-email dialog: the presenter loads a last name, first name, email and
 * validate-button state into the view, which can also open profile editing.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.confirmEmail

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface ConfirmEmailDialogMvp {

    interface IView : Mvp.IView {
        fun displayInfos(lastname: String?, firstname: String?, email: String?, enableValidateButton: Boolean)
        fun openEditProfilePage()
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadData()
        fun onEditInfosClicked()
        fun onDialogCancelled()
    }
}
