/*
 * Shows a modal bottom sheet of extra exercise actions while the caller-owned showBottomSheet flag
 * is true, and clears that flag when the sheet is dismissed. The caller decides whether the
 * linked-statement and report-error entries appear and supplies their click handlers. The view
 * model decides whether a debug entry appears and receives the three debug finish actions. The
 * debug entries sit in a dropdown whose visibility is local state kept inside the sheet.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items

import androidx.compose.ui.platform.LocalContext
import androidx.compose.material3.ExperimentalMaterial3Api
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz.ExerciseBottomIconButton
import com.jaldevan.testsdefrancaisv2.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExerciseMoreActionsBottomSheet(
    showBottomSheet: MutableState<Boolean>,
    viewModel: ExerciseViewModel,
    showLinkedStatementButton: Boolean,
    onLinkedStatementClicked: () -> Unit,
    showReportErrorButton: Boolean,
    onReportErrorClicked: () -> Unit,
) {
    // Returning before any remember call means the sheet state, the debug flag and the menu flag
    // leave composition while the sheet is hidden. Each reopening therefore starts with a fresh
    // sheet state, a closed debug menu and a new isDebugMenuAllowed() check.
    if(!showBottomSheet.value) return
    // skipPartiallyExpanded = true makes the sheet open straight to full height instead of
    // stopping at a half-expanded state.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    // Remembered so isDebugMenuAllowed() runs once per opening rather than on every recomposition;
    // a change in its answer while the sheet is open is not picked up.
    val isDebugEnabled = remember {
        viewModel.isDebugMenuAllowed()
    }
    // Local flag for the debug dropdown, set by tapping the debug label and cleared by the menu's
    // dismiss request.
    val showDebugPopupMenu = remember { mutableStateOf(false) }

    // A swipe down or a tap outside sets the shared flag to false, and the early return above then
    // removes the sheet on the next composition.
    ModalBottomSheet(
        onDismissRequest = { showBottomSheet.value = false },
        sheetState = sheetState,
    ) {
        // Children are spaced 12 dp apart. Some entries also add their own bottom or vertical
        // padding, so the visible gap can be larger than 12 dp.
        Column(
            modifier = Modifier
                .padding(horizontal = paddingMedium)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(stringResource(R.string.plus),
                modifier = Modifier.padding(bottom = 12.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold)

            if (showLinkedStatementButton) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // screenHasCustomerColorCode is true only when the current context is a
                    // ColorableContext whose customColorCode is non-null and not blank. Any other
                    // context, a null code or a blank code gives false.
                    ExerciseBottomIconButton(
                        iconResId = com.jaldevan.balthazar.android.R.drawable.ic_statement,
                        iconContentDescription = stringResource(R.string.courseAndQuiz_quizScreen_wording_exercise_button_text),
                        screenHasCustomerColorCode = (LocalContext.current as? ColorableContext)?.customColorCode?.isNotBlank() ?: false,
                        onClick = onLinkedStatementClicked,
                    )
                    Text(
                        text = stringResource(R.string.consigne_enonce),
                        fontSize = 12.sp,
                        modifier = Modifier.padding(top = 5.dp, bottom = 12.dp)
                        )
                }
            }
            if (showReportErrorButton) {
                // The clickable modifier covers the whole full-width row, so a tap on the icon,
                // the text or the empty space beside them all call onReportErrorClicked.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable(
                            onClick = onReportErrorClicked
                        ), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(com.jaldevan.balthazar.android.R.drawable.ic_report_error),
                        contentDescription = "",
                        modifier = Modifier
                            .size(22.dp)
                            .padding(end = 8.dp),
                        tint = AppTheme.alternateColor
                    )
                    Text(
                        text = stringResource(R.string.common_report_mistake),
                        fontSize = 14.sp,
                        modifier = Modifier.padding(vertical = 12.dp),
                        color = AppTheme.alternateColor
                    )
                }
            }
            // The debug label and its menu are composed only when the remembered check allowed
            // them for this opening of the sheet.
            if(isDebugEnabled) {
                Box (contentAlignment = Alignment.TopStart) {
                    Text(
                        text = "DEBUG options",
                        fontSize = 14.sp,
                        modifier = Modifier
                            .padding(vertical = 12.dp)
                            .clickable {
                                showDebugPopupMenu.value = true
                            },
                        color = Color.Red
                    )
                    // The menu is composed only while the flag is true and receives the same flag
                    // as expanded, so dismissing it also removes it from composition.
                    if (showDebugPopupMenu.value) {
                        DropdownMenu(expanded = showDebugPopupMenu.value,
                            onDismissRequest =  {
                                showDebugPopupMenu.value = false
                            }) {
                            // Each debug item only forwards to its view model method; none of them
                            // changes showDebugPopupMenu or showBottomSheet here.
                            DropdownMenuItem(text = {
                                Text("Finish with all question correct")
                            }, onClick = {
                                viewModel.onDebugFinishWithAllCorrectClicked()
                            })
                            DropdownMenuItem(text = {
                                Text("Finish with all question incorrect")
                            }, onClick = {
                                viewModel.onDebugFinishWithAllIncorrectClicked()
                            })
                            DropdownMenuItem(text = {
                                Text("Finish with random question correct")
                            }, onClick = {
                                viewModel.onDebugFinishWithRandomCorrectClicked()
                            })
                        }
                    }
                }
            }
            // Adds 50 dp of empty space below the last visible entry, whichever entries are shown,
            // so it is never flush with the sheet's bottom edge.
            Spacer(Modifier.size(50.dp))

        }
    }
}
