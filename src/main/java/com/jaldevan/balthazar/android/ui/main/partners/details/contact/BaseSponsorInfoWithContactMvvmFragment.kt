/*
 * Turns the states of a contact view model into screen actions: dialogs, a share sheet and opening
 * a WhatsApp link, plus a Compose dialog that asks the user to accept being contacted. A subclass
 * passes its view model to subscribeSponsorInfoContactObservers. That call stores the view model,
 * which onShareSponsorInfoClicked and every dialog callback need. Each dialog sends the user's
 * choice back to the view model, which then emits the next state, such as an error, the lead
 * confirmation or the sent message. The acceptance dialog is kept in a field so that a null state
 * or an error can dismiss it later.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.components.CircularProgressWithButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.blue
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.veryLightBlue
import com.jaldevan.balthazar.android.ui.core.compose.utils.clickableUnbound
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation.LeadConfirmationDialogFragment
import com.jaldevan.testsdefrancaisv2.R
import timber.log.Timber

abstract class BaseSponsorInfoWithContactMvvmFragment : BaseMvvmFragment() {

    /**
     * Set only by subscribeSponsorInfoContactObservers; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contactViewModel: BaseSponsorInfoWithContactViewModel
    /**
     * Holds the most recently shown acceptance dialog; each show replaces it, so the observers can
     * dismiss only the latest one.
     */
    private var schoolContactAcceptanceDialog: SchoolContactAcceptanceDialogFragment? = null

    /**
     * Must run before onShareSponsorInfoClicked or any dialog callback. The observers are bound to
     * the fragment's own lifecycle, not to its view lifecycle.
     */
    protected fun subscribeSponsorInfoContactObservers(viewModel: BaseSponsorInfoWithContactViewModel) {
        this.contactViewModel = viewModel

        // A non-null engagement type opens a new acceptance dialog; null closes the current one,
        // and does nothing if none was shown.
        contactViewModel.showSchoolContactAcceptanceDialogState.observe(this) { engagementType ->
            if (engagementType != null) {
                showMustAcceptSchoolContactDialog(engagementType)
            } else {
                schoolContactAcceptanceDialog?.dismissAllowingStateLoss()
            }
        }
        // The event is a pair, and only a true first value triggers the error. For example,
        // Pair(false, error) is ignored.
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
        // Unlike the other observers, there is no null check here, so a null colour value still
        // shows the sent message.
        contactViewModel.showLeadSentConfirmationMessageState.observe(this) { colorHex ->
            showLeadSentConfirmationMessage(colorHex)
        }
    }

    /**
     * The chooser is started first, and then the view model is told about the share. It relies on
     * contactViewModel already being set.
     */
    protected fun onShareSponsorInfoClicked(sponsorInfoShareText: String) {
        startActivity(
            Intent.createChooser(
                IntentUtils.createShareIntent(sponsorInfoShareText),
                getLabel(R.string.sharingScreen_others_button_text)
            )
        )
        contactViewModel.onShareButtonClicked()
    }

    /**
     * Each call builds a fresh dialog. Its validate callback captures sourceType, so the view
     * model receives the engagement type that opened this dialog.
     */
    private fun showMustAcceptSchoolContactDialog(sourceType: SponsorLeadEngagmentType) {
        schoolContactAcceptanceDialog = SchoolContactAcceptanceDialogFragment.newInstance()
        schoolContactAcceptanceDialog?.onDialogValidateButtonClicked = {
            contactViewModel.onSchoolContactAcceptanceDialogValidateButtonClicked(sourceType)
        }
        schoolContactAcceptanceDialog?.onDialogCloseButtonClicked = {
            contactViewModel.onSchoolContactAcceptanceDialogDismissed()
        }
        schoolContactAcceptanceDialog?.show(childFragmentManager, "dialog_contact")
    }

    /**
     * The acceptance dialog is closed before the error dialog opens. The error goes to
     * parentFragmentManager, while the other dialogs here use childFragmentManager.
     */
    private fun displaySchoolContactAcceptanceError(error: com.jaldevan.balthazar.android.core.model.error.Error?) {
        schoolContactAcceptanceDialog?.dismissAllowingStateLoss()
        SimpleDialogFragment.newInstance(ErrorUtils.getErrorMessage(requireContext(), error)).show(parentFragmentManager, "SimpleDialogFragment")
    }

    /**
     * Only validation is forwarded to the view model; the update and dismiss callbacks do nothing.
     * A null type passes a null source to the dialog.
     */
    private fun showLeadInformationConfirmationDialog(engagmentType: SponsorLeadEngagmentType?) {
        val fragment = LeadConfirmationDialogFragment.newInstance(engagmentType?.source())
        fragment.setListener(object : LeadConfirmationDialogFragment.ContactConfirmationDialogFragmentListener {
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
     * Open to subclasses. The base version calls onLeadSentConfirmed before showing the sent
     * message.
     */
    protected open fun showLeadSentConfirmationMessage(sponsorInfoColor: String?) {
        onLeadSentConfirmed()
        SimpleDialogFragment.newInstance(getLabel(R.string.sponsorinfo_postSponsorForm_popupSent_title))
            .show(childFragmentManager, "lead-confirm-dialog")
    }

    abstract fun onLeadSentConfirmed()

    /**
     * Any exception from starting the view intent is logged and swallowed, for example when no app
     * can handle the URL.
     */
    private fun launchWhatsApp(whatsappUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(whatsappUrl))
        try {
            startActivity(intent)
        } catch (e: Exception) {
            Timber.e("Could not open WhatsApp")
        }
    }
}

/**
 * Two local states drive the dialog. status starts null and is set to Loading by either validate
 * path, and nothing here resets it. openDialog removes the whole Dialog once it is false.
 */
@Composable
fun DialogSchoolContactAcceptance(onValidateButtonClicked: () -> Unit, onCloseButtonClicked: () -> Unit) {
    val context = LocalContext.current
    val status = remember { mutableStateOf<RemoteDataState<Boolean>?>(null) }
    // Once false, the Dialog leaves composition and nothing here sets it back to true. Dismissing
    // by tapping outside clears it and calls onCloseButtonClicked.
    val openDialog = remember { mutableStateOf(true) }
    if (openDialog.value) {
        Dialog(
            onDismissRequest = {
                openDialog.value = false
                onCloseButtonClicked()
            },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            CompositionLocalProvider(
                LocalContext provides context
            ) {
                // A back press closes the dialog and reports the close, just like tapping outside.
                BackHandler {
                    Log.w("TEST", "backing")
                    openDialog.value = false
                    onCloseButtonClicked()
                }
                // The empty onClick means taps on the card itself do nothing.
                CardBox(
                    onClick = {},
                    modifier = Modifier
                        .fillMaxWidth(0.9f)
                        .wrapContentHeight(),
                    border = null,
                    elevation = 0.dp
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Tapping the message also validates the contact request
                        Column(
                            Modifier
                                .background(veryLightBlue)
                                .fillMaxWidth()
                                .clickable {
                                    status.value = RemoteDataState.Loading
                                    onValidateButtonClicked()
                                },
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Spacer(modifier = Modifier.size(20.dp))
                            Text(
                                text = stringResource(R.string.sponsorContactScreen_contactConfirmPopup_text),
                                textAlign = TextAlign.Center,
                                modifier = Modifier.padding(paddingMedium),
                                fontSize = 16.sp,
                            )
                            Spacer(modifier = Modifier.size(6.dp))
                        }
                        Spacer(modifier = Modifier.size(12.dp))
                        // Receives the shared status, so a tap on the message area and a tap on
                        // the button set the same Loading state.
                        CircularProgressWithButton(
                                state = status.value,
                                progressColor = AppTheme.alternateColor,
                        ) {
                            AlternateColorButton(
                                label = stringResource(id = R.string.common_validate),
                                onClick = {
                                    status.value = RemoteDataState.Loading
                                    onValidateButtonClicked()
                                },
                            )
                        }
                        Spacer(modifier = Modifier.size(18.dp))
                        // This text reports the close but leaves openDialog untouched. Removing
                        // the dialog is left to the caller, as
                        // SchoolContactAcceptanceDialogFragment does by dismissing itself.
                        Text(
                            text = stringResource(id = R.string.common_back),
                            textAlign = TextAlign.Center,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickableUnbound {
                                    onCloseButtonClicked()
                                }
                                .padding(bottom = 12.dp),
                            fontSize = 12.sp,
                            color = blue
                        )
                        Spacer(modifier = Modifier.size(10.dp))
                    }
                }
            }
        }
    }
}
