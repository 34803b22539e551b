/*
 * Contract for the positive-feedback dialog: the presenter gets rate, not now, don't ask again and
 * cancel events, and can send the view to the store page.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface PositiveFeedbackDialogMvp {

    interface IView : Mvp.IView {
        fun launchApplicationStorePage()
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun onPositiveButtonClicked()
        fun onNotNowButtonClicked()
        fun onDontAskAgainClicked()
        fun onDialogCancelled()
    }
}
