package com.jaldevan.balthazar.android.ui.main.partners.details.contact

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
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

import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.components.CircularProgressWithButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.blue
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.veryLightBlue
import com.jaldevan.balthazar.android.ui.core.compose.utils.clickableUnbound
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.testsdefrancaisv2.R

@Composable
fun DialogSchoolContactAcceptance(onValidateButtonClicked: () -> Unit, onCloseButtonClicked: () -> Unit) {
    val context = LocalContext.current
    // Starts as null and is only ever set to Loading here, so after a validation tap the progress
    // wrapper never gets a later state from this function.
    val status = remember { mutableStateOf<RemoteDataState<Boolean>?>(null) }
    // Once false, the Dialog leaves composition and nothing here sets it back to true. Dismissing
    // by tapping outside clears it without calling onCloseButtonClicked.
    val openDialog = remember { mutableStateOf(true) }
    if (openDialog.value) {
        // usePlatformDefaultWidth = false lets the card's fillMaxWidth(0.9f) measure against the
        // window width instead of the platform's default dialog width.
        Dialog(
            onDismissRequest = {
                openDialog.value = false
            },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            // Dialog content runs in its own composition, so the context captured outside is
            // provided again to keep LocalContext the same inside the dialog.
            CompositionLocalProvider(
                LocalContext provides context
            ) {
                // The system back press both hides the dialog locally and notifies the caller.
                BackHandler {
                    Log.w("TEST", "backing")
                    openDialog.value = false
                    onCloseButtonClicked()
                }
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
                        CircularProgressWithButton(
                                state = status.value,
                                contentColor = AppTheme.alternateColor,
                        ) {
                            AlternateColorButton(
                                labelText = stringResource(id = R.string.common_validate),
                                onClick = {
                                    status.value = RemoteDataState.Loading
                                    onValidateButtonClicked()
                                },
                            )
                        }
                        Spacer(modifier = Modifier.size(18.dp))
                        Text(
                            text = stringResource(id = R.string.common_back),
                            textAlign = TextAlign.Center,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickableUnbound {
                                    // Unlike the back press, this leaves openDialog true and only
                                    // notifies the caller.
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
