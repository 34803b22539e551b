/*
 * Shows a full-screen popup with terms rendered from HTML, optional opt-in checkboxes and a
 * validate button, all fed by two LiveData streams on the view model. The public screen observes
 * the content state and the posted-data state, passes them to the private dialog, and sends
 * checkbox and button events back to the view model. When the posted state becomes Success, the
 * popup is hidden and the caller's callback runs. A failed post goes to the error dialog, whose
 * retry repeats the validation call. Cancelling finishes the hosting activity when the context is
 * one.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadWebView
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedCheckboxWithLabel
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.testsdefrancaisv2.R

/**
 * The view model defaults to one built by the course-and-quiz factory, so a caller only has to
 * pass the validation callback.
 */
@Composable
fun CustomerCGUDialogScreen (
    viewModel: CustomerCGUViewModel = viewModel(factory= CourseAndQuizViewModelsFactory()),
    onCGUValidated: () -> Unit
) {

    val context = LocalContext.current
    // Starts true and is set false only by a successful post. Being remembered, it survives
    // recomposition but resets if the screen leaves composition and comes back.
    val showDialog = remember { mutableStateOf(true) }
    // Created here and handed down to the web view as its loaded-state holder; nothing else in
    // this file reads it.
    val webviewContentLoaded = remember { mutableStateOf(false) }

    val viewModelState by viewModel.dataState.observeAsState()
    // Stays null until the first validation is posted; the dialog and the error popup both accept
    // that null.
    val postedData by viewModel.postedDataState.observeAsState()

    // observeAsState yields null until the LiveData emits, so nothing is drawn before the first
    // content state arrives.
    viewModelState?.let { uiState ->
        CustomerCGUDialog(
            context = context,
            showDialog = showDialog,
            webviewContentLoaded = webviewContentLoaded,
            htmlContent = uiState.htmlContent,
            optins = uiState.optins,
            validateButtonLabel = uiState.validateButtonLabel,
            onOptinCheckedChange = { optinId, optinChecked -> viewModel.onOptinCheckUpdated(optinId, optinChecked) },
            onValidateButtonClicked = viewModel::onValidateButtonClicked,
            postDataState = postedData,
            onCancelDialogClicked = {
                (context as? Activity)?.finish()
            },
        )
    }

    // This check runs in an effect keyed on postedData, so it runs once per new posted state
    // rather than on every recomposition.
    LaunchedEffect(postedData) {
        // Only the Success type is tested, not the Boolean it carries.
        if (postedData is RemoteDataState.Success) {
            // Hiding comes before the callback, so the popup is removed even if the callback keeps
            // this screen in place.
            showDialog.value = false
            onCGUValidated()
        }
    }

    //---- Error popup  ----//
    DialogError(
        fromContext = LocalContext.current,
        state = postedData,
        viewModel = viewModel,
        onRetryButtonClicked = viewModel::onValidateButtonClicked
    )

}

/**
 * Holds no state of its own beyond the MutableStates passed in, and draws nothing while showDialog
 * is false. A null validate callback turns the button into a no-op, and a null label falls back to
 * the common validate string.
 */
@Composable
private fun CustomerCGUDialog(
    context: Context,
    showDialog: MutableState<Boolean>,
    webviewContentLoaded: MutableState<Boolean>,
    htmlContent: String,
    optins: List<OptinUIState>,
    validateButtonLabel: String? = null,
    onOptinCheckedChange: (String?, Boolean) -> Unit,
    onValidateButtonClicked: (() -> Unit)? = null,
    postDataState: RemoteDataState<Boolean>?,
    onCancelDialogClicked: () -> Unit,
    ) {

    if(showDialog.value) {
        // Being focusable lets the popup receive back presses. Back and outside clicks both go
        // through onCancelDialogClicked, so they finish the activity rather than just hiding the
        // popup.
        Popup(
            onDismissRequest = { onCancelDialogClicked() },
            properties = PopupProperties(
                focusable = true,
                dismissOnBackPress = true,
                dismissOnClickOutside = true,
                excludeFromSystemGesture = true
            )
        ) {
            // Provide the caller's context inside the popup window
            CompositionLocalProvider(LocalContext provides context) {
                // The outer column fills the whole popup, with the close button above the card.
                Column(
                    modifier = Modifier.fillMaxWidth(1f).fillMaxHeight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Bouton de croix
                    IconButton(
                        onClick = { onCancelDialogClicked() },
                        modifier = Modifier
                            .padding(12.dp)
                            .size(32.dp)
                            .align(Alignment.Start)
                    ) {
                        // The description comes from resources so accessibility services can
                        // announce the close action.
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = stringResource(id = R.string.dialog_close_iconButton),
                            tint = AppTheme.textColor
                        )
                    }
                    // The card colour comes from the app theme, so the terms block follows the
                    // active theme.
                    Surface (
                        color = AppTheme.cardBackgroundColor,
                    ) {
                        // Only this inner column scrolls, starting at the top, so long HTML
                        // content, the opt-ins and the button stay reachable while the close
                        // button stays fixed above.
                        Column(modifier = Modifier
                            .fillMaxHeight()
                            .verticalScroll(rememberScrollState(0)),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            //--- cgu content ---//
                            Box(contentAlignment = Alignment.TopStart) {
                                // The raw HTML string comes straight from the content state, so a
                                // new state with different HTML redraws the web view.
                                NomadWebView(
                                    htmlContent = htmlContent,
                                    webviewContentLoadedState = webviewContentLoaded
                                )
                            }
                            Spacer(Modifier.size(5.dp))
                            //--- cgu optins, if any ---//
                            optins.forEach { optinUIState ->
                                if (optinUIState.label.isNotEmpty()) {
                                    // Opt-ins with an empty label are skipped, so their checked
                                    // value can't be changed here. The id may be null and is
                                    // forwarded as is, for the view model to match against its own
                                    // list.
                                    ThemedCheckboxWithLabel(
                                        label = optinUIState.label,
                                        checked = optinUIState.checked,
                                        onCheckedChange = { isChecked -> onOptinCheckedChange(optinUIState.id, isChecked) },
                                        modifier = Modifier.padding(start = 12.dp, top = 5.dp, end = 12.dp),
                                        fontSize = 14.sp
                                    )
                                }
                            }
                            //--- button ---//
                            ThemedCircularProgressButton(
                                modifier = Modifier
                                    .align(Alignment.CenterHorizontally)
                                    .padding(paddingMedium),
                                label = validateButtonLabel ?: stringResource(id = R.string.common_validate),
                                onClick = onValidateButtonClicked ?: {},
                                // Before any post the plain button is drawn, as after a failure.
                                state = postDataState ?: RemoteDataState.Failure(null)
                            )
                        }
                    }
                }
            }
        }
    }
}
