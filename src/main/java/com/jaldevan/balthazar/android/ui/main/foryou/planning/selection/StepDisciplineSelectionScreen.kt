/*
 * Shows the discipline-choice step of a planning flow by switching on the view model's data state.
 * It shows a loader while loading and embeds a fragment-based discipline list once disciplines
 * arrive, passing each picked item back to the view model. When step 1 is reported validated, it
 * calls onStepValidated a single time. A back-press state coming from the activity becomes a call
 * to onBackPressed.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.selection

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.jaldevan.balthazar.android.databinding.IncludeFragmentDisciplinelistForComposeBinding
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.SectionTitleText
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListFragment
import com.jaldevan.balthazar.android.ui.main.foryou.planning.StepProgression
import com.jaldevan.testsdefrancaisv2.R

@Composable
fun StepDisciplineSelectionScreen(
    viewModel: PlanningSelectionViewModel,
    onStepValidated: () -> Unit,
    onBackPressed: () -> Unit
) {
    // The state holder is captured once and kept across recompositions; its current value is read
    // on each pass below.
    val dataState = remember { viewModel.dataState }

    BackHandler(
        onBack = { onBackPressed() }
    )

    // Keyed on Unit, so the load starts when the screen first enters composition and is not
    // repeated on recomposition.
    LaunchedEffect(key1 = Unit) {
        viewModel.loadStepSelectDiscipline()
    }

    // Ensures onStepValidated is only called once per validation
    val isValidatedEventSent = remember { mutableStateOf(false) }

    when(val uiState = dataState.value) {
        is PlanningUIDataState.Loading -> {
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                LoaderView()
            }
        }
        is PlanningUIDataState.StepValidated -> {
            // The remembered flag keeps recompositions from calling onStepValidated again while
            // the state stays validated. A validation for any other step, such as stepIndex 2, is
            // ignored here.
            if (!isValidatedEventSent.value && uiState.stepIndex == 1) {
                isValidatedEventSent.value = true
                onStepValidated()
            }
        }
        is PlanningUIDataState.DisciplineSelectionDataState -> {
            ScreenContentColumn {

                // The index is fixed at 1 for this screen, matching the stepIndex check in the
                // validated branch.
                StepProgression(
                    stepIndex = 1,
                    stepsCount = (dataState.value as PlanningUIDataState.DisciplineSelectionDataState).stepsCount
                )

                SectionTitleText(label = stringResource(R.string.forYou_assessments_add_disciplinePicker))

                // apply sets the colour on each discipline object in place and returns that same
                // object, so map yields the original instances, now recoloured.
                val displayedDiscipline = (dataState.value as PlanningUIDataState.DisciplineSelectionDataState).disciplines.map { discipline ->
                    discipline.apply {
                        this.defaultDisplayColorRes = AppThemeManager.appConfigDisciplineIconColor
                    }
                }

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 0.dp, bottom = 0.dp, end = 0.dp, top = 6.dp)
                        .weight(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The factory inflates the layout binding. update hands the discipline list
                    // and click callback to the hosted fragment, and the cast requires the
                    // container to hold a DisciplineListFragment.
                    AndroidViewBinding(
                        factory = { layoutInflater, parent, attachToParent ->
                            IncludeFragmentDisciplinelistForComposeBinding.inflate(
                                layoutInflater,
                                parent,
                                attachToParent
                            )
                        },
                        update = {
                            (this.fragmentContainerView.getFragment() as DisciplineListFragment).loadForDisciplinePicking(
                                displayedDiscipline
                            ) {
                                // Each picked discipline goes straight to the view model.
                                viewModel.onDisciplineItemClicked(it)
                            }
                        }
                    )
                }
            }
        }
        is PlanningUIDataState.OnBackPressedFromActivity -> {
            // Keyed on the state instance, so onBackPressed runs once for each such state rather
            // than on every recomposition.
            LaunchedEffect(uiState) {
                onBackPressed()
            }
        }
        else -> {}
    }
}
