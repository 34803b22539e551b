package com.jaldevan.balthazar.android.ui.main.partners.details.contact

import android.content.Intent
import android.net.Uri
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation.LeadConfirmationDialogFragment
import com.jaldevan.testsdefrancaisv2.R
import timber.log.Timber

/**
 * Subclasses must call subscribeSponsorInfoContactObservers before onShareSponsorInfoClicked.
 * Otherwise reading the lateinit contactViewModel throws UninitializedPropertyAccessException.
 */
abstract class BaseSponsorInfoWithContactMvvmFragment : BaseMvvmFragment() {

    private lateinit var contactViewModel: BaseSponsorInfoWithContactViewModel
    private var schoolContactAcceptanceDialog: SchoolContactAcceptanceDialogFragment? = null

    protected fun subscribeSponsorInfoContactObservers(viewModel: BaseSponsorInfoWithContactViewModel) {
        this.contactViewModel = viewModel

        // A non-null value opens a new acceptance dialog. A null value dismisses the one currently
        // held.
        contactViewModel.showSchoolContactAcceptanceDialogState.observe(this) { engagementType ->
            if (engagementType != null) {
                showMustAcceptSchoolContactDialog(engagementType)
            } else {
                schoolContactAcceptanceDialog?.dismissAllowingStateLoss()
            }
        }
        // Only events whose first flag is true show an error. Other values are ignored.
        contactViewModel.postSchoolContactAcceptanceErrorState.observe(this) { event ->
            if (event?.first == true) {
                displaySchoolContactAcceptanceError(event.second)
            }
        }
        contactViewModel.showLeadInformationConfirmationDialogState.observe(this) { engagementType ->
            if (engagementType != null) {
                showLeadInformationConfirmationDialog(engagementType)
            }
        }
        contactViewModel.showLeadAlreadySentDialogState.observe(this) { engagementType ->
            if (engagementType != null) {
                showLeadAlreadySentMessage()
            }
        }
        contactViewModel.openWhatsAppState.observe(this) { whatsappUrl ->
            if (whatsappUrl != null) {
                launchWhatsApp(whatsappUrl)
            }
        }
        // Unlike the other states, a null value is passed through too, since the color is
        // optional.
        contactViewModel.showLeadSentConfirmationMessageState.observe(this) { colorHex ->
            showLeadSentConfirmationMessage(colorHex)
        }
    }

    protected fun onShareSponsorInfoClicked(sponsorInfoShareText: String) {
        startActivity(
            Intent.createChooser(
                IntentUtils.createShareIntent(sponsorInfoShareText),
                getLabel(R.string.sharingScreen_others_button_text)
            )
        )
        // The view model is told of the share only after the chooser has been started.
        contactViewModel.onShareButtonClicked()
    }

    private fun showMustAcceptSchoolContactDialog(sourceType: SponsorLeadEngagmentType) {
        // This replaces the held reference without dismissing any dialog it pointed to before.
        schoolContactAcceptanceDialog = SchoolContactAcceptanceDialogFragment.newInstance()
        schoolContactAcceptanceDialog?.onDialogValidateButtonClicked = {
            contactViewModel.onSchoolContactAcceptanceDialogValidateButtonClicked(sourceType)
        }
        schoolContactAcceptanceDialog?.onDialogCloseButtonClicked = {
            contactViewModel.onSchoolContactAcceptanceDialogDismissed()
        }
        schoolContactAcceptanceDialog?.show(childFragmentManager, "dialog_contact")
    }

    private fun displaySchoolContactAcceptanceError(error: com.jaldevan.balthazar.android.core.model.error.Error) {
        // The acceptance dialog is closed first so the error dialog is not stacked on top of it.
        schoolContactAcceptanceDialog?.dismissAllowingStateLoss()
        val errorMessage = ErrorUtils.getErrorMessage(requireContext(), error)
        SimpleDialogFragment.newInstance(errorMessage).show(parentFragmentManager, "SimpleDialogFragment")
    }

    private fun showLeadInformationConfirmationDialog(engagmentType: SponsorLeadEngagmentType?) {
        val fragment = LeadConfirmationDialogFragment.newInstance(engagmentType?.source())
        fragment.setListener(object : LeadConfirmationDialogFragment.ContactConfirmationDialogFragmentListener {
            // Only validation reaches the view model. Update and dismiss do nothing here.
            override fun onUpdateBtnClicked() = Unit

            override fun onDialogValidated() {
                contactViewModel.onLeadInformationConfirmationDialogValidated()
            }

            override fun onDialogDismissed() = Unit
        })
        fragment.show(childFragmentManager, "LeadConfirmationDialogFragment")
    }

    private fun showLeadAlreadySentMessage() {
        SimpleDialogFragment.newInstance(getLabel(R.string.sponsorInfo_lead_already_sent_text))
            .show(childFragmentManager, "lead-dialog")
    }

    /**
     * Overrides that skip super lose both the onLeadSentConfirmed call and the confirmation
     * dialog. The color is unused in this base version.
     */
    protected open fun showLeadSentConfirmationMessage(sponsorInfoColor: String?) {
        onLeadSentConfirmed()
        SimpleDialogFragment.newInstance(getLabel(R.string.sponsorinfo_postSponsorForm_popupSent_title))
            .show(childFragmentManager, "lead-confirm-dialog")
    }

    abstract fun onLeadSentConfirmed()

    private fun launchWhatsApp(whatsappUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(whatsappUrl))
        // A missing handler for the URL or a bad URL is only logged, so the screen does not crash.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            Timber.e("Could not open WhatsApp")
        }
    }
}
