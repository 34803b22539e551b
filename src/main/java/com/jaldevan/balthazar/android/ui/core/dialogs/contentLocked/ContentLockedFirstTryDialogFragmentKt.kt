/*
 * Composable body of the first-try dialog: a dialog with a close button wrapping a card with
 * title, description, image and one action button, all taken from resources. Visibility is kept in
 * remembered state that starts true. Dismissing is left to the callbacks the fragment passes in.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.components.CardWithActionButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.R as CoreR

@Composable
fun DialogContentLockedFirstTry(
    onActionButtonClicked: () -> Unit,
    onCloseButtonClicked: () -> Unit,
) {
    val context = LocalContext.current
    // Remembered across recompositions; this function never sets it to false.
    val dialogState = remember { mutableStateOf(true) }

    DialogWithCloseButton(
        context = context,
        showDialog = dialogState,
        onCancelDialogClicked = onCloseButtonClicked
    ) {
        // A tap on the card's button goes straight to onActionButtonClicked with nothing done here
        // first.
        CardWithActionButton(
            title = stringResource(id = CoreR.string.courseAndQuiz_contentLocked_freeTrial_popin_title),
            description = stringResource(id = CoreR.string.courseAndQuiz_contentLocked_freeTrial_popin_description),
            imageDrawableRes = R.drawable.ic_first_try_free,
            buttonText = stringResource(id = CoreR.string.courseAndQuiz_contentLocked_freeTrial_popin_button),
            onButtonTapped = onActionButtonClicked,
            backgroundColor = AppTheme.alternateLightColor,
        )
    }
}
