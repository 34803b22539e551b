/*
 * Composable toolbar slot for the exercise screen that shows a close button, or an empty spacer on
 * an ad page. The close action depends on uiState: when the finish-exam button is shown, it only
 * raises the pause confirmation flag; otherwise the view model handles back or close and may
 * finish the screen.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jaldevan.testsdefrancaisv2.R

internal class ExerciseScreenToolbarContent(
    private val currentPage: PageInfo?,
    private val uiState: ExerciseViewModel.UIState,
    private val showPauseExamConfirmationDialog: MutableState<Boolean>,
    private val viewModel: ExerciseViewModel,
    private val onFinishScreen: () -> Unit,
    private val toolbarElementsColor: Color
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .padding(top = 32.dp),
            contentAlignment = Alignment.Center
        ) {
            // A null currentPage is not an AdsPageInfo, so it still gets the close button.
            if (currentPage is AdsPageInfo) {
                // The 24dp spacer holds space in the box where the close button would otherwise
                // be.
                Spacer(Modifier.size(24.dp))
            } else {
                // The flag is shared MutableState, so setting it leaves showing the dialog to
                // whoever reads it; onFinishScreen runs only if the view model invokes the
                // callback.
                IconButton(onClick = {
                    if (uiState.showFinishExamButton)
                        showPauseExamConfirmationDialog.value = true
                    else viewModel.onBackOrCloseClicked { onFinishScreen() }
                }) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = stringResource(id = R.string.common_alert_closeButton_text),
                        tint = toolbarElementsColor
                    )
                }
            }
        }
    }
}
