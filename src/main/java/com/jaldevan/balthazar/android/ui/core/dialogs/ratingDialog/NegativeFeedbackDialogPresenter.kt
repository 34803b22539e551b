/*
 * Handles the negative-feedback dialog's buttons; the support address is read from the app
 * configuration at click time, and only the positive button acts.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog

import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

/**
 * Giving an opinion opens an email to the app's support address; without one, nothing opens.
 */
class NegativeFeedbackDialogPresenter(
    private val appConfigurationService: IAppConfigurationService
) : BasePresenter<NegativeFeedbackDialogMvp.IView>(), NegativeFeedbackDialogMvp.IPresenter {

    override fun onPositiveButtonClicked() {
        val emailSupport = appConfigurationService.getAppConfiguration()?.emailSupport
        // A missing configuration or a null or empty address makes the click do nothing, so the
        // composer never opens without a recipient.
        if (!emailSupport.isNullOrEmpty()) {
            view?.launchWriteEmailScreen(emailSupport)
        }
    }

    override fun onNegativeButtonClicked() {}

    override fun onDialogCancelled() {}
}
