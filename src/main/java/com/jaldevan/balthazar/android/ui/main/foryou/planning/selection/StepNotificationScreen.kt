/*
 * Shows the notification-activation step of the planning selection flow and reports the user's
 * choice back to the caller. The screen loads its data through the view model once, then draws its
 * content only while the view model's dataState holds a NotificationDataState. Accept records true
 * and calls onActivateNotif; cancel records false and calls doCreateEvaluation instead. When the
 * state later becomes StepValidated for step 4, the recorded choice is handed once to
 * onStepValidated, and an OnBackPressedFromActivity state resets dataState to Loading before
 * calling onBackPressed.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.selection

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.R
import com.jaldevan.testsdefrancaisv2.R as AppR
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumn
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingXLarge
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.main.foryou.planning.StepProgression

@Composable
fun StepNotificationScreen(
        viewModel: PlanningSelectionViewModel,
        onActivateNotif: () -> Unit,
        onStepValidated: (Boolean?) -> Unit,
        onBackPressed: () -> Unit,
) {
    // remember has no keys, so the first dataState object is kept across recompositions even if a
    // different viewModel is passed later; its value is read again on each recomposition below.
    val dataState = remember { viewModel.dataState }

    // With enabled set to false, this handler does not take system back presses, so onBackPressed
    // is reached only through the OnBackPressedFromActivity branch.
    BackHandler(enabled = false, onBack = onBackPressed)

    // Keyed on Unit, the load runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadStepNotification()
    }

    // null means neither button has been pressed, true means accept and false means cancel; the
    // value is passed unchanged to onStepValidated.
    val activationWasClicked: MutableState<Boolean?> = remember { mutableStateOf(null) }

    // Ensures onStepValidated is only called once
    val stepValidated = remember { mutableStateOf(false) }

    // Loading and any other state fall to the empty else branch and draw nothing.
    when (val uiState = dataState.value) {
        is PlanningUIDataState.NotificationDataState -> {
            ScreenContentColumn(
                    Modifier.verticalScroll(rememberScrollState())
            ) {
                // The 4 here is the same step number that the StepValidated branch checks before
                // reporting.
                StepProgression(4, uiState.stepsCount)

                Text(
                        text = stringResource(id = AppR.string.forYou_assessments_add_notification_title),
                        modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 12.dp)
                                .padding(top = paddingLarge),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                )

                Text(
                        text = stringResource(id = AppR.string.forYou_assessments_add_notification_message1),
                        modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 12.dp),
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                )

                Box(Modifier.padding(top = paddingXLarge), contentAlignment = Alignment.TopCenter) {
                    // Box draws its children in order, so the 130dp image declared after the card
                    // is drawn on top of it; the card's 52dp top offset and the text's 90dp top
                    // padding leave room for the image overlapping the card's upper edge.
                    CardView(modifier = Modifier.fillMaxWidth().padding(top = 52.dp)) {
                        Text(
                                text = stringResource(id = AppR.string.forYou_assessments_add_notification_message2),
                                modifier = Modifier
                                        .padding(top = 90.dp)
                                        .padding(bottom = paddingLarge)
                                        .padding(horizontal = paddingSmall),
                                fontSize = 18.sp,
                        )

                        // The click lambda is remembered with activationWasClicked and
                        // onActivateNotif as keys, so the same instance is reused until the
                        // callback changes.
                        ColoredCircularProgressButton(
                                Modifier
                                        .supportWideScreen()
                                        .fillMaxWidth()
                                        .padding(horizontal = 12.dp)
                                        .padding(bottom = paddingSmall),
                                text = stringResource(id = AppR.string.forYou_assessments_add_notification_accept),
                                onClick = remember(
                                        activationWasClicked,
                                        onActivateNotif
                                ) {
                                    {
                                        // The choice is stored before the callback runs, so any
                                        // state change the callback triggers already sees true.
                                        activationWasClicked.value = true
                                        onActivateNotif()
                                    }
                                },
                                true,
                                backgroundColor = AppTheme.alternateColor,
                                null
                        )

                        // Cancel never calls onActivateNotif; it stores false and leaves the next
                        // step to the view model's doCreateEvaluation.
                        ColoredBorderCircularProgressButton(
                                Modifier
                                        .supportWideScreen()
                                        .fillMaxWidth()
                                        .padding(horizontal = 12.dp)
                                        .padding(bottom = paddingSmall),
                                label = stringResource(id = AppR.string.forYou_assessments_add_notification_cancel),
                                onClick = {
                                    activationWasClicked.value = false
                                    viewModel.doCreateEvaluation()
                                },
                                buttonBorderColor = AppTheme.alternateColor,
                                state = null
                        )
                    }

                    Image(
                            painter = painterResource(id = R.drawable.ic_activate_notif),
                            contentDescription = "activate",
                            contentScale = ContentScale.Fit,
                            modifier = Modifier.size(130.dp)
                    )
                }
            }
        }
        is PlanningUIDataState.StepValidated -> {
            // This branch runs on every recomposition while the state remains StepValidated, so
            // the flag is what stops repeated calls.
            if (!stepValidated.value) {
                // A StepValidated for any other index is ignored, e.g. stepIndex 3 leaves the flag
                // false and calls nothing.
                if (uiState.stepIndex == 4) {
                    stepValidated.value = true
                    // If validation arrives without either button being pressed, null is passed.
                    onStepValidated(activationWasClicked.value)
                }
            }
        }
        is PlanningUIDataState.OnBackPressedFromActivity -> {
            // Switching to Loading first moves the next composition to the empty else branch, so
            // onBackPressed is not called again.
            viewModel.dataState.value = PlanningUIDataState.Loading
            onBackPressed()
        }
        else -> {}
    }
}
