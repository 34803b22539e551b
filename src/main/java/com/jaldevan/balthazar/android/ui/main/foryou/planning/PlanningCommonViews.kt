/*
 * Compose building blocks for a planning flow: a date and time label, a step progress header, a
 * bottom-anchored validate button and a card that summarises one assessment. The card is the only
 * part that combines the others; it reads a PlanningEvalUIState, works out a day countdown, and
 * reuses PlanningDateView and RoundedLinearProgressIndicator. No state is held or shared; every
 * function draws only from its parameters. ValidateStepButton can only be called inside a Box,
 * because it positions itself through BoxScope.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.DisciplineIconView
import com.jaldevan.balthazar.android.ui.core.compose.components.RoundedLinearProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingXLarge
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils

import java.time.temporal.ChronoUnit

import java.util.Date

import org.joda.time.DateTime

/**
 * Shows the same Date twice, as a full date on the first row and a time of day on the second, each
 * beside a 20dp icon tinted black; the text formatting is left to FormatUtils.
 */
@Composable
fun PlanningDateView(assessmentDate: Date, modifier: Modifier) {
    Column(modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Image(painter = painterResource(id = R.drawable.ic_events_count), contentDescription = "date", modifier = Modifier
                .size(20.dp)
                .padding(1.dp), contentScale = ContentScale.Fit, colorFilter = ColorFilter.tint(Color.Black))
            Text(text = FormatUtils.getFullDateStringFromDate(assessmentDate), fontSize = 12.sp)
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Image(painter = painterResource(id = R.drawable.ic_timer), contentDescription = "hour", modifier = Modifier
                .size(20.dp)
                .padding(1.dp), contentScale = ContentScale.Fit, colorFilter = ColorFilter.tint(Color.Black))
            Text(text = FormatUtils.getTimeStringFromDate(assessmentDate), fontSize = 12.sp)
        }
    }
}

/**
 * The label is pushed to the right edge by the full-width row with End arrangement. The bar fill
 * is stepIndex divided by stepsCount as floats, so step 2 of 5 fills 0.4 of the bar.
 */
@Composable
fun StepProgression(stepIndex: Int, stepsCount: Int) {
    Column(modifier = Modifier.padding(top = 22.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
            Text(text = "${stepIndex}/${stepsCount}", fontWeight = FontWeight.Bold)
        }
        RoundedLinearProgressIndicator(
            Modifier
                .fillMaxWidth()
                .padding(top = paddingMedium, bottom = 6.dp), stepIndex.toFloat() / stepsCount.toFloat(), progressColor = AppTheme.alternateColor, backgroundColor = AppTheme.alternateLightColor, height = 9.dp)
    }
}

/**
 * Declared on BoxScope because align(Alignment.BottomCenter) exists only inside a Box, which pins
 * the button to the bottom of its parent. The optional state is handed straight to the button, and
 * is null when the caller gives none.
 */
@Composable
fun BoxScope.ValidateStepButton(enabled: Boolean, state: RemoteDataState<*>? = null, onButtonClicked: () -> Unit) {
    // Padding comes after defaultMinSize in the chain, so the 180dp minimum width is measured on
    // the outer bounds.
    ThemedCircularProgressButton(
        Modifier
            .defaultMinSize(minWidth = 180.dp)
            .align(Alignment.BottomCenter)
            .supportWideScreen()
            .padding(top = paddingLarge, bottom = paddingXLarge),
        stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.common_validate),
        onButtonClicked,
        enabled,
        state
    )
}

/**
 * Card layout from top to bottom: discipline header, numbered chapters, quiz progress bar, then
 * the date with an optional countdown badge.
 */
@Composable
fun CardDisplayAssessment(planningEvalUIState: PlanningEvalUIState, modifier: Modifier = Modifier) {
    // Midnight of the current day in the default time zone, built with Joda and turned into a
    // java.util.Date so the day count below starts from the beginning of today.
    val today = Date(DateTime().withTimeAtStartOfDay().millis)
    // Days from the start of today until the assessment, -1 when no date is set
    val nbrDaysBeforeAssessment = planningEvalUIState.assessmentDate?.let { ChronoUnit.DAYS.between(today.toInstant(), it.toInstant()) } ?: -1L
    // Compared with the current moment rather than midnight, so an assessment later today still
    // shows the badge, with a count of 0. A null date gives false.
    val isFutureDate = planningEvalUIState.assessmentDate?.after(Date()) == true
    CardView(modifier = modifier.fillMaxWidth()) {
        Row(modifier = Modifier.padding(end = 30.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // The icon is drawn only when a discipline is set; the title beside it falls back to
            // an empty string.
            planningEvalUIState.discipline?.let {
                DisciplineIconView(planningEvalUIState.discipline, null, planningEvalUIState.displayType, Modifier.size(18.dp))
            }
            Text(text = planningEvalUIState.discipline?.category?.title ?: "", modifier = Modifier.padding(start = 6.dp), fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
        // An empty chapter list skips the whole block, including its 16dp top padding.
        if (planningEvalUIState.chapters.isNotEmpty()) {
            Column(modifier = Modifier.padding(top = 16.dp), verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
                planningEvalUIState.chapters.forEachIndexed { index, chapter ->
                    Row(horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.Top) {
                        // Chapter numbers start at 1, so the chapter at index 0 is passed as 1 to
                        // the format string.
                        Text(text = stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.forYou_assessments_chapterNumber, index + 1), color = AppTheme.alternateColor, fontSize = 12.sp)
                        // weight(1F) gives the chapter name whatever width the number leaves, and
                        // long names are cut to one line with an ellipsis.
                        Text(text = chapter, modifier = Modifier.weight(1F), color = colorTextDefault, fontSize = 12.sp, textAlign = TextAlign.Start, overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1)
                    }
                }
            }
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // Weight 2 against the spacer's weight 1 limits the bar to two thirds of the card
            // width. The value is currentProgressionQuizz, passed through as is.
            RoundedLinearProgressIndicator(
                Modifier
                    .weight(2f)
                    .padding(top = paddingMedium, bottom = 6.dp), planningEvalUIState.currentProgressionQuizz, progressColor = AppTheme.alternateColor, backgroundColor = AppTheme.cardBorderColor, height = 8.dp)
            Spacer(modifier = Modifier.weight(1f))
        }
        Row(modifier = Modifier.padding(top = 10.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // The Spacer stands in for the date when there is none, so the badge still sits at the
            // end of the row.
            if (planningEvalUIState.assessmentDate != null) {
                PlanningDateView(planningEvalUIState.assessmentDate, Modifier.weight(1f))
            } else {
                Spacer(modifier = Modifier.weight(1f))
            }
            if (isFutureDate) {
                // Bottom alignment lines the badge up with the lower edge of the two-line date
                // column.
                Box(modifier = Modifier
                    .align(Alignment.Bottom)
                    .clip(RoundedCornerShape(25.dp))
                    .background(AppTheme.alternateColor, shape = RoundedCornerShape(25.dp)),
                    contentAlignment = Alignment.Center) {
                    Text(text = stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.forYou_assessments_countdown, nbrDaysBeforeAssessment),
                        modifier = Modifier
                            .padding(horizontal = 16.dp, vertical = 4.dp)
                            .wrapContentHeight()
                            .align(Alignment.Center),
                        color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                }
            }
        }
    }
}
