/*
 * Shows a modal bottom sheet that collects a parent email address, checks it through
 * ChildSendEmailToParentViewModel and submits it, then shows an error or success dialog. The view
 * model's emailValidState and postParentEmailState LiveData are observed as Compose state and
 * passed into ContentLockedSecondPage, which owns the email form. The submit result decides which
 * dialog appears: a Failure shows a SimpleDialog with the error text, and a Success shows a
 * DialogWithCloseButton. The sheet's visibility is owned by the caller through showBottomSheet,
 * while the two dialog flags are local remembered state.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.sendEmailParent

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.livedata.observeAsState
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithStrongAsExtraBold
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.dialogs.DialogsViewModelsFactory
import com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked.ContentLockedSecondPage
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.testsdefrancaisv2.R

/**
 * The caller must hide the sheet itself, usually inside onDismissed, because this function reads
 * showBottomSheet but never writes to it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChildSendEmailToParentsBottomSheet(
    showBottomSheet: MutableState<Boolean>,
    onDismissed: () -> Unit,
    viewModel: ChildSendEmailToParentViewModel = viewModel(factory = DialogsViewModelsFactory()),
    sourceLocation : String?,
    additionalProgressionDataToSend : ProgressionV2? = null,
    title: String,
    message: String,
    successMessage: String,
    prefillWithEmailValue: String? = null,
    onEmailSentWithSuccess:()->Unit
) {
    val context = LocalContext.current
    // Validate a prefilled email once, on first composition
    LaunchedEffect(Unit) {
        // A null or blank prefill skips the check, so an empty field does not get an early
        // validation result. The focus argument is false here, whereas the form passes its own
        // focus value to checkEmail.
        if (!prefillWithEmailValue.isNullOrBlank()) {
            viewModel.checkEmail(prefillWithEmailValue, false)
        }
    }
    // Since remember has no key, the field keeps whatever the user typed across recompositions,
    // and a later change to prefillWithEmailValue does not reset it. A null prefill starts the
    // field as an empty string.
    val emailInputValue = remember { mutableStateOf(prefillWithEmailValue ?: "") }
    val emailValidState by viewModel.emailValidState.observeAsState()
    val postParentEmailState by viewModel.postParentEmailState.observeAsState()
    val showErrorDialog = remember { mutableStateOf(false) }
    val showSuccessDialog = remember { mutableStateOf(false) }
    // On every pass while the sheet is visible, the success flag is cleared here and then set
    // again below if the post state is still Success. This keeps the flag in line with the latest
    // submit result.
    if (showBottomSheet.value) {
        showSuccessDialog.value = false
        viewModel.observeCommonStates()

        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // Keying on onDismissed keeps the same lambda instance across recompositions until the
        // callback itself changes.
        val onDismissRequest = remember(onDismissed) {
            {
                onDismissed()
            }
        }
        ModalBottomSheet(
            onDismissRequest = onDismissRequest, sheetState = sheetState, tonalElevation = 0.dp
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 28.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_nomad_cup_parents_email),
                    contentDescription = "",
                    modifier = Modifier
                        .size(163.dp)
                        .padding(top = paddingMedium, bottom = 16.dp)
                )

                val envoyer = stringResource(id = R.string.envoyer)
                // The back action and a sheet dismissal both route to onDismissed. Submitting
                // passes true as the second argument, along with the source location and any
                // progression data.
                ContentLockedSecondPage(
                    mutableEmail = emailInputValue,
                    postParentEmailState =  postParentEmailState ,
                    bottomPadding = 70,
                    onBackPage = {onDismissed()},
                    onValidate = { email ->
                        viewModel.onValidateButtonClicked(
                            email,
                            true,
                            sourceLocation,
                            additionalProgressionDataToSend
                        )
                    },
                    emailValidState = emailValidState,
                    checkEmail = { email, focus ->
                        viewModel.checkEmail(email, focus)
                    },
                    title = title,
                    message = message,
                    validateButtonLabel = envoyer
                )
                Spacer(modifier = Modifier.size(36.dp))
            }
        }
    }

    // The flag is forced to true on every composition while the state stays Failure. The error
    // dialog therefore stays on screen until the view model moves postParentEmailState to another
    // value, which onDialogDismissed is invoked for.
    if (postParentEmailState is RemoteDataState.Failure) {
        showErrorDialog.value = true
        val failure = postParentEmailState as RemoteDataState.Failure

        // If no message can be derived from the error, the dialog falls back to an empty string.
        val errorMessage = ErrorUtils.getErrorMessage(context, failure.error)
        SimpleDialog(
            context = context,
            showDialog = showErrorDialog,
            message = errorMessage ?: "",
            confirmButtonLabel = stringResource(id = R.string.common_alert_OkButton_text),
            onConfirmButtonClicked = viewModel::onDialogDismissed
        )
    } else if (postParentEmailState is RemoteDataState.Success) {
        showSuccessDialog.value = true
    } else if (postParentEmailState == null || postParentEmailState == RemoteDataState.Loading) {
        showErrorDialog.value = false
        showSuccessDialog.value = false
    }

    // This block sits outside the showBottomSheet check, so the success dialog can still be shown
    // after the sheet has closed.
    if (showSuccessDialog.value) {
        // Closing the dialog runs four steps in order: it notifies the view model, hides the
        // dialog locally, asks the caller to dismiss the sheet, and then reports success. As a
        // result, onEmailSentWithSuccess fires only after the dialog is closed, not as soon as the
        // post succeeds.
        DialogWithCloseButton(dialogContent = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.size(30.dp))
                Image(
                    painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_parent_emails_sent_success),
                    contentDescription = "",
                    modifier = Modifier
                        .size(70.dp)
                        .fillMaxWidth()
                )
                TextI18NWithStrongAsExtraBold(
                    text = successMessage,
                    textAlign = TextAlign.Center,
                    fontSize = 16.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 24.dp, bottom = 36.dp)
                )
            }
        }, showDialog = showSuccessDialog, onCancelDialogClicked = {
            viewModel.onDialogDismissed()
            showSuccessDialog.value = false
            onDismissed()
            onEmailSentWithSuccess()
        })
    }
}
