/*
 * Shows the logged user's first name, last name and email with one of two message sets, chosen by
 * whether the presenter reports the email as deliverable. onCreateDialog inflates the layout and
 * caches its views. onResume asks the presenter to loadData, and the presenter calls back
 * displayInfos. The edit button goes through the presenter to openEditProfilePage, which opens
 * EditUserActivity. The validate button navigates to a full-screen webview with the sponsor URL
 * from the arguments, then dismisses the dialog.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.confirmEmail

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.profile.edit.EditUserActivity
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.android.ui.core.R as CoreR

/**
 * [MvpDialogFragment] to let the user know whether his email is deliverable and to let him edit his information, and get
 * redirected to the sponsor URL when his email is deliverable.
 *
 * Parameters : sponsorUrl (Optional, used to redirect the user when email is deliverable)
 */
@Deprecated("Remove Fiters stuff ?")
class ConfirmEmailDialogFragment : MvpDialogFragment<ConfirmEmailDialogMvp.IPresenter>(), ConfirmEmailDialogMvp.IView {

    companion object {

        /**
         * Argument key for the sponsor URL. A null URL is stored as null and read back as null.
         */
        private const val SPONSOR_URL = "sponsorUrl"

        /**
         * @return a new instance of ConfirmEmailDialogFragment
         * @param sponsorUrl (Optional) URL used to redirect the user when email is deliverable
         */
        fun newInstance(sponsorUrl: String?): ConfirmEmailDialogFragment {
            val args = Bundle()
            val fragment = ConfirmEmailDialogFragment()
            args.putString(SPONSOR_URL, sponsorUrl)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in onCreateDialog. displayInfos relies on that having run, because a lateinit field
     * read before assignment throws.
     */
    private lateinit var lineEmail: ViewGroup
    private lateinit var lineFirstName: ViewGroup
    private lateinit var lineLastName: ViewGroup
    private lateinit var textMessage: TextView
    private lateinit var textMessageBottom: TextView
    private lateinit var invalidEmailLabel: TextView
    private lateinit var buttonValidate: View

    /**
     * The service returned for USER_SESSION is cast to UserSessionManager, and the cast throws if
     * it is any other type.
     */
    override fun createPresenter(): ConfirmEmailDialogMvp.IPresenter {
        requireContext()
        return ConfirmEmailDialogPresenter(ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!)

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        val inflater = layoutInflater
        val layoutMainDialog: ViewGroup = inflater.inflate(R.layout.dialog_confirm_email, null) as ViewGroup

        // Each of these rows is a ViewGroup holding txt_label and txt_value children, which
        // fillUserLine fills.
        lineEmail = layoutMainDialog.findViewById(R.id.txt_email)
        lineFirstName = layoutMainDialog.findViewById(R.id.txt_name)
        lineLastName = layoutMainDialog.findViewById(R.id.txt_last_name)
        buttonValidate = layoutMainDialog.findViewById(R.id.btn_validate)
        textMessage = layoutMainDialog.findViewById(R.id.txt_message)
        textMessageBottom = layoutMainDialog.findViewById(R.id.txt_message_bottom)
        invalidEmailLabel = layoutMainDialog.findViewById(R.id.txt_change_email)

        val buttonEditInfos = layoutMainDialog.findViewById<View>(R.id.btn_edit_name)
        buttonEditInfos.setOnClickListener {
            presenter?.onEditInfosClicked()
        }

        // Read once when the dialog is built and captured by the click listener below.
        val sponsorUrl = arguments?.getString(SPONSOR_URL)
        buttonValidate.setOnClickListener {
            navigateTo(
                NavigableDestination.SponsorInfoUrlInFullScreenWebview("", sponsorUrl)
            )
            dialog?.dismiss()
        }

        builder.apply {
            setCancelable(false)
            setView(layoutMainDialog)
        }
        // On the platform Dialog, setCanceledOnTouchOutside(true) also turns cancelling back on.
        // Because it runs after setCancelable(false), outside taps and back presses can close this
        // dialog.
        return builder.create().apply {
            setCancelable(false)
            setCanceledOnTouchOutside(true)
        }
    }

    /**
     * Reloads on every resume, so the values shown are refreshed after returning from
     * EditUserActivity.
     */
    override fun onResume() {
        super.onResume()
        presenter?.loadData()
    }

    /**
     * Fills the three user rows, then switches on enableValidateButton. When it is true, the
     * good-email messages appear, the validate button is visible and the invalid-email label is
     * gone. When it is false, the bad-email messages appear, the button is gone and the label is
     * visible.
     */
    override fun displayInfos(lastname: String?, firstname: String?, email: String?, enableValidateButton: Boolean) {
        val firstNameLabel = getLabel(CoreR.string.form_firstname)
        fillUserLine(firstNameLabel, firstname, lineFirstName)
        val lastNameLabel = getLabel(CoreR.string.form_lastname)
        fillUserLine(lastNameLabel, lastname, lineLastName)
        val emailLabel = getLabel(CoreR.string.form_email)
        fillUserLine(emailLabel, email, lineEmail)
        invalidEmailLabel.text = getLabel(CoreR.string.fiters_poppin_badEmailLabel)
        if(enableValidateButton) {
            textMessage.text = getLabel(CoreR.string.fiters_poppin_goodEmailMessageTop)
            textMessageBottom.text = getLabel(CoreR.string.fiters_poppin_goodEmailMessageBottom)
            buttonValidate.visibility =  if(enableValidateButton) View.VISIBLE else View.GONE
            invalidEmailLabel.visibility =  if(enableValidateButton) View.GONE else View.VISIBLE
        }
        else {
            textMessage.text = getLabel(CoreR.string.fiters_poppin_badEmailMessageTop)
            textMessageBottom.text = getLabel(CoreR.string.fiters_poppin_badEmailMessageBottom)
            buttonValidate.visibility =  if(enableValidateButton) View.VISIBLE else View.GONE
            invalidEmailLabel.visibility =  if(enableValidateButton) View.GONE else View.VISIBLE
        }
    }

    override fun openEditProfilePage() {
        // Once the activity finishes and this dialog resumes, onResume reloads the data.
        startActivity(EditUserActivity.getStartingIntentFromFiters(requireContext()))
    }

    /**
     * Writes the label with a trailing " : ", so "Name" becomes "Name : ". A null value leaves the
     * value text empty.
     */
    private fun fillUserLine(label: String, value: String?, line: ViewGroup) {
        val textLabel = line.findViewById<TextView>(R.id.txt_label)
        textLabel.text = "$label : "

        val textValue = line.findViewById<TextView>(R.id.txt_value)
        textValue.text = value
    }

}
