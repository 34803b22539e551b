/*
 * Compose dialog building blocks whose visibility is driven by a caller-owned
 * MutableState<Boolean>. Each button or dismiss path writes false to that state, and the dialog
 * leaves composition on the next recomposition. SimpleDialog renders a title, a message and text
 * buttons, and DialogError drives it from a RemoteDataState failure, sending close actions to the
 * view model. The close-button variants place arbitrary content in a CardBox with an X icon on
 * top, and TimePickerDialog frames picker content with fixed Cancel/OK buttons. Where a context is
 * passed, it replaces LocalContext inside the dialog window.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.appFontFamily
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.utils.isTablet
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils

/**
 * Width fraction depends on the device: on a tablet with an 800dp-wide window the dialog gets
 * 480dp (0.6), and elsewhere it gets 760dp (0.95). It only takes effect when the dialog turns off
 * usePlatformDefaultWidth.
 */
@Composable
fun Modifier.largeDialog() = this.fillMaxWidth(if (isTablet()) 0.6f else 0.95f)

@Composable
fun SimpleDialog(
    context: Context? = null,
    showDialog: MutableState<Boolean>,
    title: String = "",
    message: String,
    cancelButtonLabel: String? = null,
    onCancelButtonClicked: (() -> Unit)? = null,
    confirmButtonLabel: String? = null,
    onConfirmButtonClicked: (() -> Unit)? = null,
) {
    // When the flag is false nothing is composed, so the caller shows the dialog by setting it
    // true.
    if (showDialog.value) {
        // A back press or an outside tap runs the cancel callback first and then hides the dialog,
        // while the cancel text hides first and then calls back.
        Dialog(
            onDismissRequest = {
                onCancelButtonClicked?.invoke()
                showDialog.value = false
            }
        ) {
            // Dialog content composes in its own window, so LocalContext is overridden for lookups
            // inside it; a null context keeps the current one.
            CompositionLocalProvider(LocalContext provides (context ?: LocalContext.current)) {
                Surface(
                    shape = AppTheme.cardShape,
                    color = AppTheme.cardBackgroundColor,
                ) {
                    Column(Modifier.padding(paddingLarge)) {
                        // An empty title drops both the heading and its bottom padding.
                        if (title.isNotEmpty()) {
                            Text(
                                text = title,
                                modifier = Modifier.padding(bottom = paddingMedium),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }

                        Text(text = message)

                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 30.dp),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The cancel action appears only for a non-null, non-empty label and
                            // is followed by a 24dp gap before the confirm action.
                            cancelButtonLabel?.takeIf { it.isNotEmpty() }?.let {
                                val cancelButtonText : String = it.uppercase()
                                TextThemed(
                                    text = cancelButtonText,
                                    modifier = Modifier.clickable {
                                        showDialog.value = false
                                        onCancelButtonClicked?.invoke()
                                    },
                                    style = dialogButtonTextStyle
                                )
                                Spacer(Modifier.size(24.dp))
                            }

                            // The confirm action is always shown, and a null label falls back to
                            // the OK string resource. An empty label is not replaced, so it
                            // renders as blank text.
                            val confirmButtonText : String = (confirmButtonLabel ?: stringResource(id = R.string.common_alert_OkButton_text)).uppercase()
                            TextThemed(text = confirmButtonText,
                                modifier =  Modifier.clickable {
                                    showDialog.value = false
                                    onConfirmButtonClicked?.invoke()
                                },
                                style = dialogButtonTextStyle)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows an error dialog whenever the given state is a Failure, with the message resolved through
 * ErrorUtils. With a retry callback the buttons are Close and Retry; without one, only OK is
 * shown.
 */
@Composable
fun DialogError(fromContext: Context, state: RemoteDataState<*>?, viewModel: IViewModelWithRemoteDataState, onRetryButtonClicked:  (() -> Unit)?) {
    // Remembered so the flag object survives recompositions and SimpleDialog sees the same state
    // across frames.
    val showErrorDialog = remember { mutableStateOf(false) }
    if (state is RemoteDataState.Failure) {
        // Set during every composition while the state is Failure, so any recomposition with a
        // Failure still present shows the dialog again after a close.
        showErrorDialog.value = true
        // A null error message becomes an empty string, leaving only the title and the buttons.
        SimpleDialog(
            fromContext,
            showErrorDialog,
            title = stringResource(id = R.string.common_errorView_title_text),
            message = ErrorUtils.getErrorMessage(
                fromContext,
                state.error
            ) ?: "",
            cancelButtonLabel = if(onRetryButtonClicked != null) stringResource(id = R.string.common_alert_closeButton_text) else null,
            onCancelButtonClicked = {
                viewModel.onPostDataErrorDialogDismissed()
                showErrorDialog.value = false
            },
            confirmButtonLabel = if(onRetryButtonClicked != null) stringResource(id = R.string.common_alert_retryButton_text) else null,
            onConfirmButtonClicked = onRetryButtonClicked ?: {
                // Without a retry callback, OK reports the dismissal to the view model, the same
                // as Close and as a back press, which runs onCancelButtonClicked.
                viewModel.onPostDataErrorDialogDismissed()
                showErrorDialog.value = false
            },
        )
    } else {
        // Any non-failure state, including null, keeps the flag cleared.
        showErrorDialog.value = false
    }
}

/**
 * All ways of closing go through onCancelDialogClicked. The default hides the dialog, but a
 * replacement must clear showDialog itself or the dialog stays open.
 */
@Composable
fun DialogWithCloseButton(
    context: Context? = null,
    showDialog: MutableState<Boolean>,
    onCancelDialogClicked: () -> Unit = { showDialog.value = false },
    dialogContent: @Composable () -> Unit
) {
    if (showDialog.value) {
        // usePlatformDefaultWidth = false lets largeDialog set the width instead of the platform's
        // default dialog width.
        Dialog(onDismissRequest = { onCancelDialogClicked() },
            properties = DialogProperties(usePlatformDefaultWidth = false) // for full width
        ) {
            // Same context override as SimpleDialog, falling back to the current LocalContext when
            // none is given.
            CompositionLocalProvider(LocalContext provides (context ?: LocalContext.current)) {
                CardBox(
                    modifier = Modifier
                        .padding(horizontal = paddingMedium)
                        .largeDialog(),
                    elevation = 0.dp,
                ) {
                    // The content is composed first and the icon afterwards, so the 30dp close
                    // icon at the card's top end is drawn over the content's corner.
                    dialogContent()
                    IconButton(
                        modifier = Modifier
                            .padding(8.dp)
                            .size(30.dp)
                            .align(Alignment.TopEnd),
                        onClick = { onCancelDialogClicked() }) {
                        Icon(
                            modifier = Modifier.scale(1.2f),
                            imageVector = Icons.Filled.Close,
                            tint = AppTheme.iconTintColor,
                            contentDescription = "Close",
                        )
                    }
                }
            }
        }
    }
}

/**
 * Like DialogWithCloseButton but with a caller-chosen card background and no close callback. A
 * back press, an outside tap and the X all just set the flag to false.
 */
@Composable
fun DialogColoredWithCloseButton(
    context: Context? = null,
    showDialog: MutableState<Boolean>,
    dialogBackgroundColor: Color,
    dialogContent: @Composable () -> Unit
) {
    if (showDialog.value) {
        Dialog(
            onDismissRequest = {
                showDialog.value = false
            },
            properties = DialogProperties(usePlatformDefaultWidth = false) // for full width

        ) {
            CompositionLocalProvider(LocalContext provides (context ?: LocalContext.current)) {
                // wrapContentHeight makes the card only as tall as its content, while largeDialog
                // fixes the width fraction.
                CardBox(
                    modifier = Modifier
                        .wrapContentHeight()
                        .padding(horizontal = paddingMedium)
                        .largeDialog(),
                    backgroundColor = dialogBackgroundColor,
                    elevation = 0.dp,
                ) {
                    dialogContent()
                    // The close button is composed after the content so it sits above it at the
                    // top end.
                    IconButton(
                        modifier = Modifier
                            .padding(8.dp)
                            .size(30.dp)
                            .align(Alignment.TopEnd),
                        onClick = {
                            showDialog.value = false
                        }) {
                        Icon(
                            modifier = Modifier
                                .scale(1.2f),
                            imageVector = Icons.Filled.Close,
                            tint = AppTheme.iconTintColor,
                            contentDescription = "Close",
                        )
                    }
                }
            }
        }
    }
}

/**
 * Bold 14sp style in the app font, used for both SimpleDialog actions.
 */
val dialogButtonTextStyle = TextStyle(
    fontSize = 14.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = appFontFamily
)

/**
 * Same size and font as dialogButtonTextStyle but with normal weight.
 */
val dialogButtonLightTextStyle = TextStyle(
    fontSize = 14.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = appFontFamily
)

/**
 * A dialog around a time picker (the content), with a title and cancel / confirm buttons.
 */
@Composable
fun TimePickerDialog(
    title: String,
    onDismissRequest: () -> Unit,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
    containerColor: Color = AppTheme.cardBackgroundColor,
    content: @Composable () -> Unit
) {
    // There is no visibility flag, so the dialog shows whenever this is composed. The buttons only
    // invoke the callbacks, so the caller must stop composing it for the dialog to close.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The outer surface supplies the rounded card shape, the default card color and the outer
        // padding. The inner surface then paints containerColor inside it.
        Surface(
            shape = AppTheme.cardShape,
            color = AppTheme.cardBackgroundColor,
            modifier = Modifier.padding(paddingMedium)
        ) {
            Surface(color = containerColor) {
                Column(
                    modifier = Modifier.padding(paddingLarge),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // fillMaxWidth stretches the title across the centered column so it lines up
                    // with the start edge instead of being centered.
                    Text(
                        text = title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = paddingMedium),
                        color = AppTheme.textDefaultColor,
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp
                    )
                    content()
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End
                    ) {
                        // Button labels come from fixed string resources, and only confirm uses
                        // the themed component color.
                        TextButton(onClick = onCancel) {
                            Text(text = stringResource(R.string.common_alert_cancelButton_text), color = AppTheme.textDefaultColor)
                        }
                        TextButton(onClick = onConfirm) {
                            Text(text = stringResource(R.string.common_alert_OkButton_text), color = AppTheme.themedComponentColor)
                        }
                    }
                }
            }
        }
    }
}
