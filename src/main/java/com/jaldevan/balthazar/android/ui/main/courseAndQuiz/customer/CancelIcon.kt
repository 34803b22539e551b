/*
 * Draws the close drawable as a Material 3 icon, using the cancel-button text as its accessibility
 * description; the Color.Transparent tint makes the drawn pixels invisible.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

@Composable
fun CancelIcon() {
    Icon(
        painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_close_white_24dp),
        contentDescription = stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.common_alert_cancelButton_text),
        tint = Color.Transparent
    )
}
