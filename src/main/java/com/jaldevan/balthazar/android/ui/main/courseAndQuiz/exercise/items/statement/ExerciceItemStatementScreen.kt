/*
 * Renders an exercise statement in Jetpack Compose: an optional elapsed-time row, a tinted title
 * card, an optional audio player and HTML content in a web view. ExerciseItemStatementScreen asks
 * the delegate to load the page, observes the delegate's item state and draws nothing until a
 * state arrives; its bottom button hands navigation to the view model. DialogExerciseItemStatement
 * reuses the same private content builder inside a closable dialog, with no timer and with a web
 * view that does not stretch to fill the remaining height. StatementItemContent emits its children
 * straight into the caller's column, so each caller must pass its ColumnScope for the web view's
 * weight to apply.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.statement

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.testsdefrancaisv2.R
import com.jaldevan.balthazar.android.content.model.ExerciseItemStatement
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.compose.components.AudioMediaPlayerView
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadWebView
import com.jaldevan.balthazar.android.ui.core.compose.components.largeDialog
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.appCardShape
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.PageInfo
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ExerciseItemUIState

@Composable
fun ExerciseItemStatementScreen(
    viewModel: ExerciseViewModel,
    delegate: ExerciseItemStatementDelegate,
    itemInfo: PageInfo
) {

    // Keyed on pageId, so loadData runs once per page and runs again only when a different page id
    // is shown, not on every recomposition.
    LaunchedEffect(key1 = itemInfo.pageId){
        delegate.loadData(itemInfo)
    }

    // observeAsState yields null until the LiveData has emitted a value.
    val state = delegate.itemState.observeAsState().value

    // Because of this early return the screen stays empty until the delegate publishes a state, so
    // nothing below has to handle a missing state.
    if(state == null){
        return
    }

    Box(modifier = Modifier
            .padding(start = paddingScreen, end = paddingScreen)
            .supportWideScreen(),
            contentAlignment = Alignment.TopCenter,
        ) {

        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {

            // Passing this gives the content builder the Column's scope for the web view's weight.
            // shouldStopMedia is the negation of isPageCurrentlyDisplayed, so audio is told to
            // stop once this page is no longer the one on screen.
            StatementItemContent(
                this,
                timeInSeconds = state.timeInSeconds,
                title = state.title,
                contentHTML = state.contentHTML,
                mediaWithFile = state.media,
                shouldStopMedia = !state.isPageCurrentlyDisplayed,
                fillMaxHeight = true,
            )

            var buttonTitle: String
            // Only the label depends on isIntro: the intro page shows the start title and every
            // other page shows continue, and both call the same next-item handler.
            if(state.isIntro){
                buttonTitle = stringResource(id = R.string.quizWordingScreen_startButton_title)
            }
            else{
                buttonTitle = stringResource(id = R.string.quizWordingScreen_continueButton_title)
            }

            AlternateColorButton(
                modifier = Modifier.padding(vertical = paddingMedium),
                label = buttonTitle,
                onClick = {
                    viewModel.onNextItemButtonClicked()
                }
            )
        }
    }
}

/**
 * Children are added in a fixed order (timer, title card, audio, HTML) directly to the caller's
 * column, which sets their horizontal alignment and spacing.
 */
@Composable
private fun StatementItemContent(
    scope: ColumnScope,
    timeInSeconds: Long?,
    title: String?,
    contentHTML: String?,
    mediaWithFile: MediaWithFile?,
    shouldStopMedia: Boolean,
    fillMaxHeight: Boolean,
){
    // The timer row appears only when a time is supplied; the dialog always passes null, so it
    // never shows there.
    if (timeInSeconds != null) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = paddingMedium),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The timer icon comes from the com.jaldevan.balthazar.android R class, not the
            // R imported above.
            Image(
                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_exercise_result_timer),
                contentDescription = null,
                modifier = Modifier
                    .height(24.dp)
                    .padding(end = 10.dp)
            )
            // The Long duration is narrowed with toInt before formatting, and the same separator
            // string is used after hours and after minutes.
            Text(
                text = FormatUtils.getHoursMinutesAndSecondsDurationString(
                    durationInSec = timeInSeconds.toInt(),
                    hourSeparator = stringResource(id = R.string.common_timer_separator),
                    minuteSeparator = stringResource(id = R.string.common_timer_separator)
                ),
                modifier = Modifier,
                color = AppTheme.alternateColor,
                fontSize = 22.sp,
                fontWeight = FontWeight.ExtraBold
            )
        }
    }

    // The title card uses the alternate theme color at 10% opacity, clipped to the app card shape.
    Box(
        modifier = Modifier
            .padding(top = paddingMedium)
            .fillMaxWidth()
            .background(
                color = AppTheme.alternateColor.copy(alpha = 0.1f),
                shape = appCardShape
            ),
        contentAlignment = Alignment.TopStart
    ) {
        val titleText: String
        // When the item has no title, a generic statement heading from resources is shown instead.
        if (title == null) {
            titleText =
                stringResource(id = R.string.courseAndQuiz_quizWordingScreen_wording_title_text)
        } else {
            titleText = title
        }
        Text(
            text = titleText,
            modifier = Modifier
                .padding(paddingMedium)
                .fillMaxWidth(),
            fontSize = 16.sp,
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center
        )
    }

    // The audio player is composed only when media is present, so a statement without media takes
    // no space for it.
    if (mediaWithFile != null) {
        AudioMediaPlayerView(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = paddingMedium),
            mediaWithFile = mediaWithFile,
            shouldStopMedia = shouldStopMedia,
        )
    }

    // A null HTML body becomes an empty string. With weight 1 the web view receives the space left
    // in the column; fill true makes it take all of that space on the full page, while fill false
    // in the dialog lets it be shorter than the space it is given.
    NomadWebView(
        htmlContent = contentHTML.orEmpty(),
        modifier = with(scope) { Modifier.fillMaxWidth().weight(weight = 1.0f, fill = fillMaxHeight) },
        template = BalthazarWebViewTemplate.QUIZ_WORDING,
    )
}

@Composable
fun DialogExerciseItemStatement(
    showDialog: MutableState<Boolean>,
    exerciseItemStatement: ExerciseItemStatement,
    media: MediaWithFile?
){
    // The current context is read here, outside the dialog lambda, and passed on to
    // DialogWithCloseButton.
    val context: Context = LocalContext.current

    // The dialog is composed only while showDialog is true. The same state is handed to
    // DialogWithCloseButton.
    if (showDialog.value) {
        DialogWithCloseButton(
            context = context,
            showDialog = showDialog,
            dialogContent = {
                Column(
                    modifier = Modifier
                        .largeDialog()
                        .wrapContentHeight()
                        .padding(vertical = paddingLarge, horizontal = paddingMedium),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {

                    // No timer is shown, and shouldStopMedia is false, so this flag never stops
                    // the dialog's audio.
                    StatementItemContent(
                        this,
                        timeInSeconds = null,
                        title = exerciseItemStatement.title,
                        contentHTML = exerciseItemStatement.contentHTML,
                        mediaWithFile = media,
                        shouldStopMedia = false,
                        fillMaxHeight = false,
                    )

                }
            }
        )
    }
}
