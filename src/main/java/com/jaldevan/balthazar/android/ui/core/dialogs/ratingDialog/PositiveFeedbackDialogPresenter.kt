package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog

import com.jaldevan.balthazar.android.core.ratingDialog.RatingDialogManager
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

/**
 * Rating opens the store page. The manager already records the dialog as shown once, so "not now",
 * "don't ask again" and cancelling have nothing more to do.
 */
class PositiveFeedbackDialogPresenter(
    private val ratingDialogManager: RatingDialogManager
) : BasePresenter<PositiveFeedbackDialogMvp.IView>(), PositiveFeedbackDialogMvp.IPresenter {

    override fun onPositiveButtonClicked() {
        view?.launchApplicationStorePage()
    }

    override fun onNotNowButtonClicked() {}

    override fun onDontAskAgainClicked() {}

    override fun onDialogCancelled() {}
}
