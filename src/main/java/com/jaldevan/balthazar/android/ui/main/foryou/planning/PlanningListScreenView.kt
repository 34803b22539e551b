/*
 * Shows the user's planned assessments as a list of cards and lets them open one or add a new one.
 * PlanningListScreen gets a PlanningListViewModel, reloads it each time the screen resumes, and
 * picks one of three layouts from the view model's dataState: the loaded list, an empty state, or
 * a loading spinner. PlanningListItem draws each loaded entry. It works out the days left before
 * the assessment, and that one number drives the colours, the review button and the countdown
 * badge. Clicks go to the view model, and a remembered flag decides whether the
 * unsubscribed-account dialog is shown.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.DisciplineIconView
import com.jaldevan.balthazar.android.ui.core.compose.components.GamingCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.RoundedLinearProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentLazyColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.components.TextTitle
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.OnLifecycleEvent
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.testsdefrancaisv2.R
import org.joda.time.DateTime
import java.time.temporal.ChronoUnit
import java.util.Date
import kotlin.math.min

/**
 * The caller supplies two header slots. scrollableHeaderContent scrolls with the content and is
 * told whether loading is in progress, while floatingHeaderContent stays fixed above everything
 * else in the Box.
 */
@Composable
fun PlanningListScreen(
    floatingHeaderContent: @Composable () -> Unit,
    scrollableHeaderContent: @Composable (loading: Boolean) -> Unit
) {
    // viewModel() keeps the instance built by the factory for this owner, so recomposition alone
    // does not create a new view model or repeat the load.
    val viewModel: PlanningListViewModel = viewModel(factory = PlanningViewModelsFactory())
    OnLifecycleEvent { _, event ->
        when (event) {
            // Reloads on every ON_RESUME, both when the screen first appears and on each return to
            // it, so changes made elsewhere show up in the list.
            Lifecycle.Event.ON_RESUME -> {
                viewModel.loadData()
            }
            else -> {
            }
        }
    }
    viewModel.observeCommonStates()
    val mDataState = viewModel.dataState

    // Remembered across recompositions and passed to both addEvaluationClick and the dialog,
    // either of which may change it; the dialog is shown only while it holds true.
    val mUnsubscriptionDialogOpened = remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .fillMaxHeight(),
        contentAlignment = Alignment.TopCenter
    ) {
        // Only Completed and Loading produce content. Any other state falls through to the logging
        // branch and draws nothing but the floating header.
        when (mDataState) {
            is DataState.Completed -> {
                val result = mDataState.result
                // A completed but empty result gets the empty-state layout, not an empty list.
                if (result.isNotEmpty()) {
                    // Items are keyed by their index, so any remembered item state follows the
                    // position in the list, not the assessment.
                    ScreenContentLazyColumn(modifier = Modifier.supportWideScreen(), header = {
                        scrollableHeaderContent(false)
                        Row(
                            modifier = Modifier
                                .padding(horizontal = paddingScreen)
                                .padding(top = paddingMedium)
                                .padding(bottom = paddingMedium),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            TextTitle(
                                stringResource(id = R.string.forYou_assessments_list_title),
                                modifier = Modifier.padding(end = 10.dp)
                            )
                            // A 45 dp rounded tile that acts as the add button. The clip uses the
                            // same 15 dp shape as the background, so the click ripple stays inside
                            // the rounded corners.
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(15.dp))
                                    .background(
                                        color = AppTheme.alternateLightColor,
                                        shape = RoundedCornerShape(15.dp)
                                    )
                                    .clickable {
                                        // Gets the full current list plus the dialog flag, so it
                                        // can choose between the add flow and opening the
                                        // unsubscribed-account dialog.
                                        addEvaluationClick(
                                            viewModel = viewModel,
                                            planningList = result,
                                            mDisplayUnsubscriptionDialog = mUnsubscriptionDialogOpened
                                        )
                                    }
                                    .size(45.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = "+",
                                    color = Color.Black,
                                    fontSize = 25.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }, content = {
                        itemsIndexed(result, key = { index, _ -> index }) { _, planning ->
                            PlanningListItem(planning) {
                                // Tapping the card and tapping its review button both end up here,
                                // with the assessment identified by assessmentId.
                                viewModel.onDetailEvaluationButtonClicked(planning.assessmentId)
                            }
                        }
                    })
                } else {//empty state
                    Column(
                        modifier = Modifier
                            .verticalScroll(rememberScrollState())
                            .padding(bottom = paddingLarge)
                            .supportWideScreen()
                    ) {
                        // This code runs only inside the Completed branch, so the check always
                        // yields false and the header is told nothing is loading.
                        scrollableHeaderContent(mDataState is DataState.Loading)
                        Column(modifier = Modifier.padding(horizontal = paddingScreen)) {
                            TextTitle(
                                stringResource(id = R.string.forYou_assessments_list_empty_title),
                                modifier = Modifier.padding(top = paddingMedium)
                            )
                        }
                        Column(
                            modifier = Modifier.padding(top = 24.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // The image comes from the library module's R class, while the strings
                            // and colours come from the app's R.
                            Image(
                                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_planning_empty),
                                contentDescription = "planning"
                            )
                            Text(
                                text = stringResource(id = R.string.forYou_assessments_list_empty_message),
                                modifier = Modifier
                                    .padding(vertical = 16.dp)
                                    .padding(horizontal = 24.dp),
                                color = colorResource(id = R.color.greyish),
                                fontFamily = AppTheme.fontMedium,
                                textAlign = TextAlign.Center
                            )
                            // Calls onAddEvaluationButtonClicked directly, without the list or the
                            // dialog flag that the "+" button passes to addEvaluationClick.
                            GamingCircularProgressButton(
                                Modifier
                                    .defaultMinSize(minWidth = 135.dp)
                                    .supportWideScreen()
                                    .padding(bottom = paddingMedium),
                                stringResource(id = R.string.forYou_assessments_list_empty_button),
                                viewModel::onAddEvaluationButtonClicked,
                                true,
                                null
                            )
                        }
                    }
                }
            }
            is DataState.Loading -> {
                // The header stays visible while loading, with its loading flag set, and the
                // spinner is drawn below it in the same Box.
                scrollableHeaderContent(true)
                ScreenLoading()
            }
            else -> {
                // Reached only for states other than Completed and Loading; it logs an error and
                // renders no content.
                Log.e("PlanningListScreen", "ça devrait jamais arrivefr ça...")
            }
        }
        // Declared after the state-dependent content in the Box, so it is drawn on top of that
        // content, aligned to the top centre.
        floatingHeaderContent()
    }

    if (mUnsubscriptionDialogOpened.value) {
        // The dialog gets the state object itself, so it can close itself by writing false. Its
        // action callback forwards to onNomadPlusCardClicked.
        DialogUnsubscribedAccountView(showDialog = mUnsubscriptionDialogOpened) {
            viewModel.onNomadPlusCardClicked()
        }
    }
}

/**
 * Card view PLANNING liste item
 *
 * @param state : context du planning
 * @param onClick : action au click sur l'item
 */
@Composable
internal fun PlanningListItem(state: PlanningEvalUIState, onClick: () -> Unit) {
    // Midnight at the start of today in the default time zone, in epoch milliseconds. The
    // countdown is measured from here, not from the current time.
    val today = DateTime().withTimeAtStartOfDay().millis

    // Holds -1 when there is no date or the date has passed, and otherwise the whole days from the
    // start of today. Every later visibility and colour choice tests this value for being at least
    // 0.
    val nbrDaysBeforeAssessment = run {
        // The future test compares against the current moment. An assessment later today still
        // counts, because its date is after now.
        if (state.assessmentDate != null && state.assessmentDate > Date()) {
            // DAYS.between counts complete 24-hour spans and drops the remainder. For example,
            // midnight to tomorrow 09:00 is 33 hours, giving 1, and midnight to today 18:00 is 18
            // hours, giving 0, which still shows the badge and the button.
            ChronoUnit.DAYS.between(
                Date(today).toInstant(),
                state.assessmentDate.toInstant()
            )
        } else -1L
    }

    // TopEnd alignment places the countdown badge, declared after the card, over the card's
    // top-right corner.
    Box(
        modifier = Modifier
            .padding(horizontal = paddingScreen)
            .padding(vertical = paddingSmall), contentAlignment = Alignment.TopEnd) {
        CardView(modifier = Modifier.fillMaxWidth(), onClick = onClick) {
            // The 30 dp end padding keeps the discipline row out of the top-right corner, where
            // the countdown badge may sit.
            Row(
                modifier = Modifier.padding(end = 30.dp),
                verticalAlignment = Alignment.Top
            ) {
                if (state.discipline != null) {
                    DisciplineIconView(
                        state.discipline,
                        null,
                        state.displayType,
                        Modifier.size(18.dp)
                    )
                }
                // Falls back to empty text when there is no discipline or no category, so the row
                // keeps its layout without an icon or a title.
                val disciplineTitle = state.discipline?.category?.title ?: ""

                Text(
                    text = disciplineTitle,
                    modifier = Modifier.padding(start = 6.dp),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Column(
                modifier = Modifier.padding(top = 16.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // Chapters are numbered from 1 (index + 1), one line each, with long names cut to
                // a single ellipsised line.
                state.chapters.forEachIndexed { index, chapter ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The chapter number uses the accent colour only for upcoming assessments
                        // and turns gray once nbrDaysBeforeAssessment is -1.
                        Text(
                            text = stringResource(
                                id = R.string.forYou_assessments_chapterNumber,
                                index + 1
                            ),
                            color = if (nbrDaysBeforeAssessment >= 0) AppTheme.alternateColor else Color.Gray,
                            fontSize = 12.sp
                        )
                        Text(
                            text = chapter,
                            color = colorTextDefault,
                            fontSize = 12.sp,
                            textAlign = TextAlign.Start,
                            modifier = Modifier.weight(1f),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }

                }
            }
            // The bar is hidden at zero progress. Values above 1 are clamped to 1, so 1.4 draws a
            // full bar.
            if (state.currentProgressionQuizz > 0f) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                    // With weight 2 against the spacer's weight 1, the bar fills two thirds of the
                    // row's width.
                    RoundedLinearProgressIndicator(
                        progress = min(1f, state.currentProgressionQuizz),
                        progressColor = if (nbrDaysBeforeAssessment >= 0) AppTheme.alternateColor else Color.Gray,
                        backgroundColor = AppTheme.cardBorderColor,
                        modifier = Modifier
                            .weight(2f)
                            .padding(top = paddingMedium, bottom = 6.dp),
                        height = 8.dp
                    )
                    Spacer(modifier = Modifier.weight(1f))
                }

            }
            Row(modifier = Modifier.padding(top = 10.dp), verticalAlignment = Alignment.Top) {
                // When there is no date, a spacer with the same weight takes its place, so the
                // review button stays at the end of the row.
                if (state.assessmentDate != null) {
                    PlanningDateView(
                        assessmentDate = state.assessmentDate,
                        modifier = Modifier
                            .weight(1f)
                    )
                } else {
                    Spacer(modifier = Modifier.weight(1f))
                }
                // Shown only for upcoming assessments, and bottom-aligned so it lines up with the
                // last line of the date view.
                if (nbrDaysBeforeAssessment >= 0L) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.Bottom)
                            .clip(RoundedCornerShape(25.dp))
                            .background(
                                color = colorRedButton,
                                shape = RoundedCornerShape(25.dp)
                            )
                            .clickable {
                                // Calls the same callback as the card, so the button and the card
                                // lead to the same detail action.
                                onClick()
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(id = R.string.forYou_assessments_reviewButton),
                            color = Color.White,
                            fontSize = 15.sp,
                            textAlign = TextAlign.Center,
                            modifier = Modifier
                                .padding(horizontal = 20.dp, vertical = 6.dp)
                                .wrapContentHeight()
                                .align(Alignment.Center)
                        )
                    }
                }
            }
        }
        // Shows the day count in a corner badge. Its top-end radius matches the card corner and
        // its bottom-start radius is 20 dp, so it fits snugly into the card's rounded top-right
        // corner.
        if (nbrDaysBeforeAssessment >= 0L) {
            Text(text = stringResource(
                id = R.string.forYou_assessments_countdown,
                nbrDaysBeforeAssessment
            ),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                color = AppTheme.alternateColor,
                modifier = Modifier
                    .clip(
                        RoundedCornerShape(
                            topStart = 0.dp,
                            topEnd = AppTheme.cardShapeCorner,
                            bottomEnd = 0.dp,
                            bottomStart = 20.dp
                        )
                    )
                    .background(color = AppTheme.alternateLightColor)
                    .padding(horizontal = 15.dp)
                    .padding(vertical = 12.dp)
            )
        }
    }
}
