/*
 * Renders a confirmation screen for the planning flow, built from the view model's data state. On
 * first composition it asks the view model to load success data, and it shows content only once
 * that state is a SuccessDataState. Both the system back gesture and the back button end the
 * screen through onFinished. The add button asks the view model whether adding is blocked. If it
 * is, the button raises a local flag that shows an account dialog instead of calling
 * onAddAssessment. That dialog's button hands control back to the view model.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.selection

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumn
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmaller
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.main.foryou.planning.CardDisplayAssessment
import com.jaldevan.balthazar.android.ui.main.foryou.planning.DialogUnsubscribedAccountView

import com.jaldevan.testsdefrancaisv2.R

@Composable
fun SuccessScreen(
    viewModel: PlanningSelectionViewModel,
    onFinished: () -> Unit,
    onAddAssessment: () -> Unit
) {
    // The state holder is captured once and kept across recompositions. Each read of its value
    // below decides which branch is drawn, so new data from the view model redraws the screen.
    val dataState = remember { viewModel.dataState }

    // With the handler always enabled, system back never falls through to the default behaviour.
    // It always calls onFinished, just like the on-screen back button.
    BackHandler(true) {
        onFinished()
    }

    // The Unit key makes this run when the screen enters composition, not on every recomposition.
    // The load is therefore requested once per visit rather than each time the state changes.
    LaunchedEffect(Unit) {
        viewModel.loadSuccessDataState()
    }

    // This is plain remember rather than rememberSaveable, so an open dialog is not restored after
    // a configuration change recreates the screen.
    val showAccountDialog = remember {
        mutableStateOf(false)
    }

    // Any state other than SuccessDataState draws nothing here, so the screen stays blank until
    // the load succeeds.
    when (dataState.value) {
        is PlanningUIDataState.SuccessDataState -> {
            ScreenContentColumn(
                modifier = Modifier.verticalScroll(state = rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(id = R.string.forYou_assessments_add_confirmation_title),
                    modifier = Modifier
                        .padding(bottom = 40.dp)
                        .padding(top = paddingLarge),
                    color = AppTheme.alternateColor,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                Text(
                    text = stringResource(id = R.string.forYou_assessments_add_confirmation_message),
                    modifier = Modifier.padding(bottom = 32.dp),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                )
                Image(
                    painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_assessment_completed),
                    contentDescription = "completed",
                    modifier = Modifier.padding(bottom = 24.dp),
                )
                // The value is read again and cast explicitly, because the when branch does not
                // smart-cast a property's value.
                CardDisplayAssessment(
                    planningEvalUIState = (dataState.value as PlanningUIDataState.SuccessDataState).planningEvalUIState
                )
                Spacer(modifier = Modifier.height(24.dp))
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    ColoredCircularProgressButton(
                        modifier = Modifier
                            .supportWideScreen()
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp)
                            .padding(bottom = paddingSmaller),
                        text = stringResource(id = R.string.forYou_assessments_add_confirmation_addButton),
                        onClick = {
                            if (viewModel.isAddEvaluationBlocked()) {
                                // When blocked, the click only flips the flag. The dialog further
                                // down reacts to it, and onAddAssessment is not called.
                                showAccountDialog.value = true
                            } else {
                                onAddAssessment()
                            }
                        },
                        isEnabled = true,
                        backgroundColor = AppTheme.alternateColor,
                        remoteDataState = null
                    )
                    // This button shares onFinished with the BackHandler, so both ways out of the
                    // screen behave the same.
                    ColoredBorderCircularProgressButton(
                        modifier = Modifier
                            .supportWideScreen()
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp)
                            .padding(bottom = 24.dp),
                        label = stringResource(id = R.string.common_back),
                        onClick = onFinished,
                        buttonBorderColor = AppTheme.alternateColor,
                        state = null
                    )
                }
            }
        }
        else -> {}
    }
    // The dialog sits outside the when, so it depends only on the flag and not on the data state.
    // It is given the state holder itself rather than its current value.
    if (showAccountDialog.value) {
        DialogUnsubscribedAccountView(
            showDialog = showAccountDialog,
            onButtonClicked = {
                viewModel.onNomadPlusCardClicked()
            }
        )
    }
}
