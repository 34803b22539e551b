/*
 * Shows a dialog holding one card with a single subscribe button, and closes it once that button
 * is used. The caller owns the showDialog state: it is handed to DialogWithCloseButton and cleared
 * by the button's click handler, so a click runs onButtonClicked first and then sets the state to
 * false.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.testsdefrancaisv2.R

@Composable
fun DialogUnsubscribedAccountView(
    showDialog: MutableState<Boolean>,
    onButtonClicked: () -> Unit,
) {
    // Plain integer turned into dp on the button, so the button keeps a fixed width of 116 dp
    // while the card spans the dialog's full width.
    val widthInDip = 116
    // Receives the same showDialog state that the button later clears.
    DialogWithCloseButton(LocalContext.current, showDialog) {
        CardBox(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            backgroundColor = AppTheme.alternateLightColor,
            elevation = 0.dp
        ) {
            Column {
                Button(
                    modifier = Modifier.width(widthInDip.dp),
                    onClick = {
                        // Notify the caller, then close the dialog
                        onButtonClicked()
                        showDialog.value = false
                    }
                ) {
                    // The label is read from a string resource, so it follows the app's localized
                    // strings.
                    Text(text = stringResource(R.string.common_card_nomadPlusSubscribe_button))
                }
            }
        }
    }
}
