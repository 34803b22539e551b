/*
 * Renders the chapter-picking step (step index 2) of a planning flow and reacts to the view
 * model's dataState. A load is requested once when the screen enters composition. After that the
 * current state decides what is shown: a loader, a list of collapsible sub-discipline cards with
 * checkable chapters, or a navigation callback. Chapter check marks are read from the state and
 * changes are sent back through viewModel.onChapterClicked, while expand/collapse state lives only
 * inside this composable. The validate button calls onChaptersStepValidated, and the screen then
 * re-renders from whatever state dataState holds.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.selection

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.ExpandableContent
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.SectionTitleText
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedCheckboxWithLabel
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.utils.clickableUnbound
import com.jaldevan.balthazar.android.ui.main.foryou.planning.StepProgression
import com.jaldevan.balthazar.android.ui.main.foryou.planning.ValidateStepButton
import com.jaldevan.testsdefrancaisv2.R

@Composable
fun StepChaptersSelectionScreen(
    viewModel: PlanningSelectionViewModel,
    onStepValidated: () -> Unit,
    onBackPressed: () -> Unit
) {
    // Remembered without keys, so the holder read on the first composition is kept across
    // recompositions; reading .value below is what makes this composable recompose when the state
    // changes.
    val dataState = remember {
        viewModel.dataState
    }

    // System back is intercepted while this screen is composed and forwarded straight to the
    // caller, independent of the current state.
    BackHandler {
        onBackPressed()
    }

    // Keyed on Unit, so the load runs when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadStepSelectChapters()
    }

    // Guards against navigating more than once for the same validated step
    val haveNavigated = remember {
        mutableStateOf(false)
    }

    when (val value = dataState.value) {
        is PlanningUIDataState.OnBackPressedFromActivity -> {
            // Switching to Loading before calling back means the next recomposition takes the
            // Loading branch instead of repeating onBackPressed.
            viewModel.dataState.value = PlanningUIDataState.Loading
            onBackPressed()
        }

        is PlanningUIDataState.StepValidated -> {
            // Only a validation for step 2 navigates; other step indexes are ignored here. The
            // flag is never reset, so recompositions that still see StepValidated do not call
            // onStepValidated a second time.
            if (!haveNavigated.value && value.stepIndex == 2) {
                haveNavigated.value = true
                onStepValidated()
            }
        }

        is PlanningUIDataState.Loading -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                LoaderView()
            }
        }

        is PlanningUIDataState.ChaptersSelectionDataState -> {
            // ValidateStepButton is a later child of this Box, so it is layered above the
            // scrolling column rather than placed after it.
            Box(contentAlignment = Alignment.TopStart) {
                ScreenContentColumn {
                    StepProgression(
                        stepIndex = 2,
                        stepsCount = value.stepsCount,
                    )
                    SectionTitleText(
                        label = stringResource(R.string.forYou_assessments_add_chaptersPicker)
                    )
                    val listState = rememberLazyListState()
                    // Card order follows the iteration order of the map's keys.
                    val subDisciplinesCategories = value.mapChaptersByParent.keys.toList()
                    // Computed once with no key, so every category with a non-null id starts
                    // expanded. Categories that first appear in later states start collapsed.
                    val expandedSubDisciplinesIds =
                        remember {
                            mutableStateListOf<String>().apply {
                                addAll(subDisciplinesCategories.mapNotNull { it.id })
                            }
                        }
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 10.dp, top = 6.dp, end = 10.dp)
                            .weight(1f, true),
                        state = listState
                    ) {
                        // Appending the index keeps keys unique even when ids repeat or are null;
                        // a null id is concatenated as the text "null".
                        itemsIndexed(
                            subDisciplinesCategories,
                            key = { index, item ->
                                item.id + "_" + index
                            }) { _, item ->
                            val mapChaptersByParent = value.mapChaptersByParent
                            // Every category with a null id falls back to the same key, so those
                            // cards expand and collapse together. They start collapsed because the
                            // initial list dropped null ids.
                            val itemId = item.id ?: ""
                            val itemTitle = item.title
                            // The lookup uses the category object itself as the map key, so it
                            // depends on that type's equality. A missing entry gives a card with
                            // no chapters.
                            val itemChapters: List<PlanningChapterUIState> =
                                mapChaptersByParent[item] ?: emptyList()
                            val isExpanded = expandedSubDisciplinesIds.contains(itemId)
                            // Keyed on the list and id, so the same toggle lambda is reused across
                            // recompositions. Changing the snapshot list recomposes the items that
                            // read contains.
                            val onNodeClicked: () -> Unit = remember(
                                expandedSubDisciplinesIds,
                                itemId
                            ) {
                                {
                                    if (expandedSubDisciplinesIds.contains(itemId)) {
                                        expandedSubDisciplinesIds.remove(itemId)
                                    } else {
                                        expandedSubDisciplinesIds.add(itemId)
                                    }
                                }
                            }
                            CardSubDiscipline(
                                subDisciplineTitle = itemTitle,
                                subDisciplineChapters = itemChapters,
                                isExpanded = isExpanded,
                                onChapterClicked = { chapterStateToUpdate, newChapterCheck ->
                                    viewModel.onChapterClicked(
                                        chapterStateToUpdate,
                                        newChapterCheck
                                    )
                                },
                                onSubDisciplineClicked = onNodeClicked
                            )
                        }
                        // Trailing space so the last card can scroll out from under the validate
                        // button.
                        item {
                            Spacer(modifier = Modifier.height(80.dp))
                        }
                    }
                }
                // Stays disabled until the current state reports at least one checked chapter.
                ValidateStepButton(
                    enabled = value.hasChaptersSelected,
                    onButtonClicked = {
                        viewModel.onChaptersStepValidated()
                    }
                )
            }
        }

        else -> {}
    }
}

/**
 * Shows a card with a clickable header row for one sub-discipline. Its chapters appear below the
 * header only while isExpanded is true.
 */
@Composable
private fun CardSubDiscipline(
    subDisciplineTitle: String?,
    subDisciplineChapters: List<PlanningChapterUIState>,
    isExpanded: Boolean,
    onChapterClicked: (chapterStateToUpdate: PlanningChapterUIState, newCheckState: Boolean) -> Unit,
    onSubDisciplineClicked: () -> Unit
) {
    CardView(
        modifier = Modifier
            .padding(horizontal = 0.dp, vertical = 6.dp),
    ) {
        Row(
            modifier = Modifier
                .clickableUnbound {
                    onSubDisciplineClicked()
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = subDisciplineTitle ?: "",
                modifier = Modifier.weight(1f, true),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            Icon(
                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_arrow_down),
                contentDescription = null,
                modifier = Modifier
                    .size(25.dp)
                    .padding(start = 8.dp)
                    .rotate(
                        if (isExpanded) {
                            // A full turn leaves the icon as drawn, while 270 turns it
                            // three-quarters; this is how the expanded and collapsed arrows
                            // differ.
                            360f
                        } else {
                            270f
                        }
                    ),
                tint = AppTheme.buttonIconColor
            )
        }
        ExpandableContent(
            visible = isExpanded,
            isExpanded
        ) {
            Column {
                Spacer(modifier = Modifier.size(10.dp))
                // A divider is drawn before every chapter, including the first, which separates
                // the list from the title row.
                subDisciplineChapters.forEach {
                    Divider(
                        modifier = Modifier.padding(start = 0.dp, top = 5.dp, end = 0.dp, bottom = 5.dp),
                        thickness = 1.dp,
                        color = AppTheme.cardBorderColor
                    )
                    RowChapter(
                        chapterItem = it,
                        onChapterClicked = onChapterClicked
                    )
                }
            }
        }
    }
}

/**
 * Both the whole row and the checkbox report the same intent. A row click sends the negation of
 * the current checked value, for example false becomes true. A checkbox click sends the checkbox's
 * own new value.
 */
@Composable
private fun RowChapter(
    chapterItem: PlanningChapterUIState,
    onChapterClicked: (chapterStateToUpdate: PlanningChapterUIState, newCheckState: Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickableUnbound {
                onChapterClicked(chapterItem, !chapterItem.checked)
            }
            .padding(horizontal = 0.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        ThemedCheckboxWithLabel(
            label = chapterItem.category.title ?: "",
            checked = chapterItem.checked,
            onCheckedChange = { onChapterClicked(chapterItem, it) },
            fontSize = 15.sp,
            labelColor = Color.Unspecified
        )
    }
}
