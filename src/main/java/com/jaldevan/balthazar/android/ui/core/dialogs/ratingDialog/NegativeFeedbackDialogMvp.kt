/*
 * Contract for the negative-feedback dialog: the presenter handles both buttons and cancelling,
 * and may ask the view to compose an email to one recipient.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface NegativeFeedbackDialogMvp {

    interface IView : Mvp.IView {
        fun launchWriteEmailScreen(emailRecipient: String)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun onPositiveButtonClicked()
        fun onNegativeButtonClicked()
        fun onDialogCancelled()
    }
}
