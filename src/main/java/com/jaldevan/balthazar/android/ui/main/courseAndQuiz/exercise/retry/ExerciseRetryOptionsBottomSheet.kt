/*
 * Shows a modal bottom sheet of retry modes for an exercise while `showBottomSheet` is true. It
 * asks the view model to load the options for the given exercise and draws one card per option.
 * When the view model accepts a clicked option, the sheet hides itself and calls
 * `afterRetryOptionSelected`. Random and errors-only cards get a "[premium]" suffix when the view
 * model says so, and the same marker is passed to the text component as its icon delimiter.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.retry

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode
import com.jaldevan.balthazar.android.ui.core.compose.components.CardFullyCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithIcon
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams
import com.jaldevan.testsdefrancaisv2.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExerciseRetryOptionsBottomSheet(
    showBottomSheet: MutableState<Boolean>,
    model: ExerciseRetryOptionsViewModel = viewModel(
        factory = CourseAndQuizViewModelsFactory()
    ),
    exerciseParams: ExerciseScreenParams,
    onDismissRequest: () -> Unit,
    afterRetryOptionSelected: () -> Unit
) {
    // Runs on every composition, including while the sheet is hidden, because it sits outside the
    // visibility check.
    model.observeCommonStates()

    if (showBottomSheet.value) {

        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

        // Keyed on the exercise id, so options reload when the id changes. Because the effect sits
        // inside the `if`, hiding the sheet removes it from composition, and reopening the sheet
        // loads the options again.
        LaunchedEffect(exerciseParams.exerciseId) {
            model.loadOptions(exerciseParams = exerciseParams)
        }

        // Dismissing by swipe or scrim only calls `onDismissRequest`; nothing here resets
        // `showBottomSheet`, so the caller must do that for the sheet to close.
        ModalBottomSheet(
            onDismissRequest = onDismissRequest,
            sheetState = sheetState,
            tonalElevation = 0.dp
        ) {

            Column(modifier = Modifier.padding(horizontal = paddingMedium), horizontalAlignment = Alignment.CenterHorizontally) {

                Text(
                    text = stringResource(
                        id = R.string.courseAndQuiz_quizResult_restart_popup_title_text
                    ),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.size(12.dp))

                // Read once per composition and shared by every card, so all premium-eligible
                // options show the marker together or none do.
                val displayPremiumIndicator = model.shouldDisplayPremiumIndicator()
                model.optionsState.value.forEach { option ->
                    RetryOptionCard(
                        mode = option,
                        displayPremiumIndicator = displayPremiumIndicator,
                        onOptionClicked = {
                            if (model.onOptionClicked(option)) {
                                // Reached only when `onOptionClicked` returns true; on false the
                                // sheet stays open. The flag is cleared before the callback runs,
                                // so the sheet is already marked hidden when the callback
                                // executes.
                                showBottomSheet.value = false
                                afterRetryOptionSelected.invoke()
                            }
                        }
                    )

                }

                // Fixed empty space below the last card.
                Spacer(modifier = Modifier.size(70.dp))
            }
        }
    }
}

/**
 * Maps a retry mode to its label and renders it in a full-width card at least 80dp tall that
 * forwards clicks to `onOptionClicked`.
 */
@Composable
private fun RetryOptionCard(mode: ExerciseRetryMode, displayPremiumIndicator: Boolean, onOptionClicked: () -> Unit) {

    CardFullyCentered(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = paddingSmall)
            .defaultMinSize(minHeight = 80.dp),
        content = {
            val text = when (mode) {
                // The in-order option never gets the premium marker, whatever
                // `displayPremiumIndicator` is.
                ExerciseRetryMode.NORMAL -> stringResource(id = R.string.courseAndQuiz_quizResult_restart_popup_option_inorder_text)
                ExerciseRetryMode.RANDOM -> {
                    // The marker is appended after two spaces, for example "label  [premium]", and
                    // it matches the `iconDelimiter` text passed below.
                    if (displayPremiumIndicator) stringResource(id = R.string.courseAndQuiz_quizResult_restart_popup_option_random_text) + "  [premium]"
                    else stringResource(id = R.string.courseAndQuiz_quizResult_restart_popup_option_random_text)
                }
                ExerciseRetryMode.ERRORS_ONLY ->  {
                    if (displayPremiumIndicator) stringResource(id = R.string.courseAndQuiz_quizResult_restart_popup_option_incorrectonly_text) + "  [premium]"
                    else stringResource(id = R.string.courseAndQuiz_quizResult_restart_popup_option_incorrectonly_text)
                }
            }
            TextI18NWithIcon(
                text = text,
                iconDelimiter = "[premium]",
                iconId = R.drawable.ic_nomadplus_diamant,
                textAlign = TextAlign.Center
            )
        },
        onClick = onOptionClicked
    )
}
