/*
 * Shows a plain alert dialog that collects negative feedback and forwards button presses and
 * cancellation to a presenter built around the app configuration service. The presenter can call
 * launchWriteEmailScreen with a recipient. That method builds an email subject and a body
 * prefilled with the app name, app version and Android release, then starts a share-by-email
 * intent.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel

/**
 * The fragment is its own click and cancel listener, so every dialog event arrives in onClick or
 * onCancel. Each event goes to the presenter only when the presenter is non-null, because the
 * calls use safe calls.
 */
class NegativeFeedbackDialogFragment : MvpDialogFragment<NegativeFeedbackDialogMvp.IPresenter>(), NegativeFeedbackDialogMvp.IView , DialogInterface.OnClickListener{

    companion object {
        const val TAG = "NegativeFeedbackDialogFragment"

        /**
         * The arguments Bundle is attached but left empty, so the dialog takes no parameters.
         */
        fun newInstance(): NegativeFeedbackDialogFragment {
            val args = Bundle()

            val fragment = NegativeFeedbackDialogFragment()
            fragment.arguments = args

            return fragment
        }
    }

    override fun createPresenter(): NegativeFeedbackDialogMvp.IPresenter {
        // The cast throws ClassCastException if the service registered under APP_CONFIG is not an
        // IAppConfigurationService.
        val appConfigService = ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService
        return NegativeFeedbackDialogPresenter(appConfigService)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.ratingPopup_negativeOpinion_title_text)
        builder.setMessage(R.string.ratingPopup_negativeOpinion_message_text)
        builder.setPositiveButton(R.string.ratingPopup_negativeOpinion_positiveButton_text, this)
        builder.setNegativeButton(R.string.ratingPopup_negativeOpinion_negativeButton_text, this)
        // Back presses and outside taps cancel rather than click, so they reach onCancel below
        // instead of onClick.
        builder.setOnCancelListener(this)

        return builder.create()

    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // super.onCancel runs first, and then the presenter is told about the cancellation.
        presenter?.onDialogCancelled()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The dialog is dismissed before dispatch, so the presenter acts on a closed dialog. Any
        // which value other than positive or negative only dismisses.
        dialog.dismiss()
        when (which) {
            Dialog.BUTTON_POSITIVE -> presenter?.onPositiveButtonClicked()
            Dialog.BUTTON_NEGATIVE -> presenter?.onNegativeButtonClicked()
        }
    }

    override fun launchWriteEmailScreen(emailRecipient: String) {

        val context = this.context!!
        // The label comes from the package manager. It is used twice: in the subject and on the
        // app-name line of the body.
        val applicationName = context.packageManager.getApplicationLabel(context.applicationInfo)
        val subject = getLabel(R.string.ratingPopup_negativeOpinion_email_subject, applicationName)

        // The body has a heading line, then app name, version name, "Android" plus the OS release,
        // a dashed separator, blank lines and a comment heading. The user types below that
        // heading.
        val content = StringBuilder()
        content.append(getLabel(R.string.ratingPopup_negativeOpinion_email_content_infos_title)).append("\n")
            .append(getLabel(R.string.ratingPopup_negativeOpinion_email_content_application_name)).append(" ").append(applicationName).append("\n")
            .append(getLabel(R.string.ratingPopup_negativeOpinion_email_content_application_version)).append(" ").append(context.packageManager.getPackageInfo(context.packageName, 0).versionName).append("\n")
            .append(getLabel(R.string.ratingPopup_negativeOpinion_email_content_os_version)).append(" Android ").append(Build.VERSION.RELEASE).append("\n")
            .append("--------------------------------------------\n\n\n")
            .append(getLabel(R.string.ratingPopup_negativeOpinion_email_content_comment_title)).append("\n")

        // Any exception thrown while building or starting the intent shows a short toast instead
        // of crashing. One example is ActivityNotFoundException when no app handles the intent.
        try {
            startActivity(IntentUtils.createShareByEmailIntent(emailRecipient,subject, content.toString()))
        } catch (exception: Exception) {
            Toast.makeText(context, com.jaldevan.testsdefrancaisv2.R.string.common_webserviceError_text, Toast.LENGTH_SHORT).show()
        }

    }

}
