/*
 * Shows the date-and-time step of a planning flow and switches what it draws on the view model's
 * dataState: a loader, the date picker with time row and validate button, or a call to a
 * navigation callback. On first composition it asks the view model to load the step and scrolls to
 * the bottom. Tapping the shown time opens a time picker dialog, and confirming it sends the hour
 * and minute back through onTimeSelected. The posting LiveData drives both the button's progress
 * state and the error dialog, whose retry calls doCreateEvaluation.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.selection

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.material3.TimePickerLayoutType
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.TextTitle
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.TimePickerDialog
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.grayWhite
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingXLarge
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.main.foryou.planning.StepProgression
import com.jaldevan.testsdefrancaisv2.R

import java.util.Locale

/**
 * The opt-in is needed because DatePicker, TimePicker and their state types are experimental
 * Material 3 APIs. Navigation is supplied through the two lambdas, and screen data comes from the
 * view model.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StepDateSelectionScreen(
    viewModel: PlanningSelectionViewModel,
    onStepValidated: () -> Unit,
    onBackPressed: () -> Unit) {
    // This remembers the view model's dataState object itself, not a snapshot of it. The when
    // below reads its current value on each composition.
    val stepSelectedState = remember {
        viewModel.dataState
    }

    // This intercepts system back so it goes through the caller's onBackPressed instead of the
    // default back handling.
    BackHandler {
        onBackPressed()
    }

    val scrollState = rememberScrollState()

    // Keyed on Unit, this runs once while the screen stays in composition. It loads the step first
    // and then scrolls to the maximum offset, where the time row and the validate button sit.
    LaunchedEffect(Unit) {
        viewModel.loadStepSelectDate()
        scrollState.scrollTo(scrollState.maxValue)
    }

    val context = LocalContext.current
    // The value is null until the LiveData first emits. The button state and DialogError below
    // both read it.
    val postNewEvaluationState = viewModel.postNewPlanningEvaluationState.observeAsState()
    val openTimePickerDialog = remember { mutableStateOf(false) }

    // The picker starts at the view model's default hour with minute 0, so a default of 18 opens
    // it at 18:00.
    val hourTimePicker = viewModel.defaultTimePickerHour

    val minuteTimePicker = 0
    // These initial values only seed the state when it is created. Cancelling the dialog does not
    // reset it, so reopening shows the last dialed values.
    val state = rememberTimePickerState( initialHour = hourTimePicker, initialMinute = minuteTimePicker )

    // The date picker state comes from the view model, so the selected date lives there rather
    // than in this composable.
    val datePickerState = remember {
        viewModel.datePickerState
    }

    // Because this flag is kept with remember, it only starts again as false if this composable
    // leaves composition and re-enters.
    val validationSend = remember {
        mutableStateOf(false)
    }

    // Each branch casts dataState.value again because the property is read fresh each time rather
    // than captured once.
    when(stepSelectedState.value) {
        is PlanningUIDataState.DateSelectionDataState -> {
            val viewScrollModifier: Modifier = Modifier.verticalScroll(scrollState)
            ScreenContentColumn(modifier = viewScrollModifier) {
                // This screen always reports itself as step 3 of the flow's stepsCount.
                StepProgression(
                    stepIndex = 3,
                    stepsCount = (stepSelectedState.value as PlanningUIDataState.DateSelectionDataState).stepsCount
                )

                TextTitle(
                    text = stringResource(id = R.string.forYou_assessments_add_datePicker),
                    modifier = Modifier.padding(top = paddingMedium, bottom = paddingMedium)
                )


                // The accent color at half opacity marks the selected day, the selected year, the
                // current year and today's border.
                val dateColor = AppTheme.alternateColor.copy(alpha = 0.5f)
                DatePicker(state = datePickerState,
                    title = null,
                    headline = null,
                    showModeToggle = false,
                    colors = DatePickerDefaults.colors(
                        selectedDayContentColor = Color.White,
                        selectedDayContainerColor = dateColor,
                        selectedYearContainerColor = dateColor,
                        currentYearContentColor = dateColor,
                        todayDateBorderColor = dateColor,
                        todayContentColor = dateColor,
                        dividerColor = dateColor
                    ))


                val timeSelectionsModifier: Modifier = Modifier
                    .padding(top = 5.dp)
                    .padding(start = 25.dp, end = 15.dp)

                Row(
                    modifier = timeSelectionsModifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically) {

                    Text(
                        text = "Heure",
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp)

                    // The weighted spacer pushes the time chip to the right edge. When
                    // timeSelected is null, nothing follows it, so the time dialog cannot be
                    // opened.
                    Spacer(modifier = Modifier.weight(1f))

                    (stepSelectedState.value as PlanningUIDataState.DateSelectionDataState).timeSelected?.let { time ->
                        Surface(onClick = {
                            openTimePickerDialog.value = true
                        }) {


                            // The selected time is placed on today's date so FormatUtils can
                            // format it as a date in the device's default locale.
                            Text(
                                text = FormatUtils.formatTime(time.toDateTimeToday().toDate(), Locale.getDefault()),
                                modifier = Modifier
                                    .background(grayWhite, RoundedCornerShape(10.dp))
                                    .padding(horizontal = 15.dp)
                                    .padding(vertical = 5.dp),
                                fontSize = 16.sp
                            )
                        }
                    }
                }


                // The minimum width is applied inside supportWideScreen, and the vertical padding
                // is added to its result.
                val buttonModifier: Modifier = supportWideScreen(Modifier
                    .defaultMinSize(minWidth = 180.dp))
                    .padding(top = paddingLarge, bottom = paddingXLarge)

                // Passing the posting state lets the button show progress while an evaluation is
                // being sent.
                ThemedCircularProgressButton(
                    modifier = buttonModifier,
                    label = stringResource(id = R.string.common_validate),
                    onClick = {
                        viewModel.onDateStepValidated()
                    },
                    state = postNewEvaluationState.value)
            }

            // The empty onDismissRequest leaves the flag true on outside taps or back presses.
            // Only Cancel or Confirm, which both clear it, close the dialog.
            if (openTimePickerDialog.value) {
                TimePickerDialog(
                    title = stringResource(id = R.string.forYou_assessments_add_timePicker),
                    onDismissRequest = {},
                    onCancel = { openTimePickerDialog.value = false },
                    onConfirm = {
                        viewModel.onTimeSelected(state.hour, state.minute)
                        openTimePickerDialog.value = false
                    },
                    containerColor = AppTheme.alternateLightColor.copy(alpha = 0.1f)
                ) {
                    TimePicker(
                        state = state,
                        colors = TimePickerDefaults.colors(
                            clockDialColor = AppTheme.alternateColor.copy(alpha = 0.1f),
                            clockDialUnselectedContentColor = AppTheme.alternateColor,
                            selectorColor = AppTheme.alternateColor.copy(alpha = 0.2f),
                            timeSelectorSelectedContainerColor = AppTheme.alternateColor.copy(alpha = 0.5f),
                            timeSelectorSelectedContentColor = Color.White,
                            timeSelectorUnselectedContainerColor = AppTheme.alternateColor.copy(alpha = 0.1f),
                            timeSelectorUnselectedContentColor = AppTheme.alternateColor
                        ),
                        layoutType = TimePickerLayoutType.Vertical
                    )
                }
            }
        }

        is PlanningUIDataState.Loading -> {
            // The loader is centered over the whole screen while the view model is loading.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) { LoaderView() }
        }

        is PlanningUIDataState.OnBackPressedFromActivity ->  {
            // This runs during composition, so the state is switched to Loading first. The next
            // recomposition then takes the Loading branch instead of calling onBackPressed again.
            viewModel.dataState.value = PlanningUIDataState.Loading
            onBackPressed()
        }

        is PlanningUIDataState.StepValidated -> {

            // This runs during composition and may run on every recomposition, so the flag makes
            // step index 3 or 4 call onStepValidated only once.
            if (!validationSend.value && (stepSelectedState.value as PlanningUIDataState.StepValidated).stepIndex == 3) {
                validationSend.value = true
                onStepValidated()
            } else if (!validationSend.value && (stepSelectedState.value as PlanningUIDataState.StepValidated).stepIndex == 4) {
                validationSend.value = true
                onStepValidated()
            }
        }

        else -> {}
    }

    // This sits outside the when, so posting errors can surface whichever branch is showing. Its
    // retry lambda calls doCreateEvaluation.
    DialogError(fromContext = context,
        state = postNewEvaluationState.value,
        viewModel = viewModel) {
        viewModel.doCreateEvaluation()
    }
}
