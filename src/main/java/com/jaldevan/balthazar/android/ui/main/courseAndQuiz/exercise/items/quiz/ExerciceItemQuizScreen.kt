/*
 * Renders one quiz question page of an exercise and its controls. The delegate loads the page
 * once, and its LiveData state drives everything drawn here. From that state the screen builds an
 * ExerciseQuizMustacheItem and hands it to a WebView, which reports answers and selection changes
 * back to the delegate. A bottom bar and optional banners sit over the scrolling content. The
 * bar's validate and explanation buttons reach the WebView only through one-shot MutableState
 * flags, which the AndroidView update block reads and clears. The private helpers draw the round
 * icon buttons, wrap the customer banner view and show the parent preview warning.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.compose.components.AudioMediaPlayerView
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadAdView
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithStrongAsExtraBold
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.utils.isTablet
import com.jaldevan.balthazar.android.ui.core.compose.utils.mirror
import com.jaldevan.balthazar.android.ui.core.compose.utils.onPartiallyVisible
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.core.views.CustomerBannerView
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseItemPageInfo
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ExerciseItemProgressionState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ExerciseItemUIState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ExerciseMoreActionsBottomSheet
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.statement.DialogExerciseItemStatement
import com.jaldevan.testsdefrancaisv2.R as TestsR

/**
 * Draws nothing until the delegate's state has a value. timerInSeconds belongs to the caller: null
 * hides the timer text and a negative value is shown in red. The two exam callbacks are used only
 * for the pause button and, in exam mode, for the finish button.
 */
@Composable
fun ExerciseItemQuizScreen(viewModel: ExerciseViewModel,
                           delegate: ExerciseItemQuizDelegate,
                           itemInfo: ExerciseItemPageInfo,
                           showCourseButton: Boolean,
                           timerInSeconds: MutableState<Int?>,
                           onPauseExamButtonClicked: () -> Unit,
                           onFinishExamButtonClicked: () -> Unit) {
    // Keyed on Unit, so loadData runs once when the screen enters composition, not on each
    // recomposition. A different itemInfo passed later does not trigger a reload while this
    // composable stays in composition.
    LaunchedEffect(Unit) {
        delegate.loadData(pageInfo = itemInfo)
    }
    val itemUIStateLiveData = delegate.itemState
    // Returns early while the LiveData has no value, so the screen stays empty. The LaunchedEffect
    // above is registered before this return, which is what lets loading start at all.
    val state: ExerciseItemUIState.QuizUIState = itemUIStateLiveData.observeAsState().value ?: return
    val context = LocalContext.current
    // Computed only on the first composition. A later change of context or theme is not picked up
    // while this composable stays in composition.
    val questionBackgroundColor = remember {
        AppThemeManager.getQuizBackgroundComposeColorForContext(context)
    }
    // The background colour at 10% alpha. It forms the top of the gradient strip, so content
    // scrolling under the bottom bar fades into the bar.
    val bottomGradientColor = remember {
        questionBackgroundColor.copy(alpha = 0.1f)
    }
    // True only when the context implements ColorableContext and its colour code is non-blank; any
    // other case gives false. When true, icons and buttons switch to white or black variants.
    val screenHasCustomerColorCode = (context as? ColorableContext)?.customColorCode?.isNotBlank() ?: false
    // Survives recompositions. The same state object is passed to the bottom sheet, so the sheet
    // can close itself by resetting it.
    var showMoreOptionsBottomSheet = remember {
        mutableStateOf(false)
    }
    // Set to true from the bottom sheet's linked-statement action. The dialog is composed only
    // inside the bottom-sheet block further down.
    var showStatementDialog = remember {
        mutableStateOf(false)
    }
    // One-shot request: the flip-explanation button sets it to true, and the WebView update block
    // sets it back to false after flipping the card.
    var showExplanation = remember {
        mutableStateOf(false)
    }
    // One-shot request set by the validate button. The update block consumes it by asking the
    // WebView to validate the current multi-choice selection.
    val validateChoiceAfterToggleSoundState = remember {
        mutableStateOf(false)
    }
    val question = state.question
    val answeredChoicesIds = state.answeredChoicesIds
    // Filled as a side effect of the mapIndexed below, so it holds its values only after that map
    // has run. Each entry is a display position as a string. For example, choices with ids a, b, c
    // and answered id c give ["2"].
    val answeredChoicesIndexes = mutableListOf<String>()
    val mustacheDataChoices = state.choicesForDisplay.mapIndexed { index, item ->
        if(answeredChoicesIds.contains(item.id)) {
            answeredChoicesIndexes.add(index.toString())
        }
        // choiceIndex is the position in choicesForDisplay, so the page and the index lists
        // returned by its callbacks use display order, not choice ids. choiceIsCovered takes the
        // choice's isCorrect flag.
        ExerciseQuizChoiceMustacheItem(choiceIndex = index,
            contentHTML = item.contentHTML,
            choiceIsCovered = item.isCorrect
        )
    }
    // Rebuilt on every recomposition, including the string resources and colour codes. The WebView
    // receives it only in its factory, so later changes to this object are not pushed to an
    // existing page. enableCheckBox is true only when the question status is ANSWERED.
    val mustacheData = ExerciseQuizMustacheItem(
        instructionHTML = question.instruction?.html,
        explanationHTML = question.explanation?.html,
        allowMultipleAnswers = question.allowMultipleAnswers,
        displayChoicesCoveredAndExplanation = state.canDisplayAnswer,
        answerRightTitle = stringResource(id = TestsR.string.courseAndQuiz_quizScreen_answer_right_title_text),
        answerWrongTitle = stringResource(id = TestsR.string.courseAndQuiz_quizScreen_answer_wrong_title_text),
        correctAnswerPrefixSingle = stringResource(id = TestsR.string.courseAndQuiz_quizScreen_correct_answer_prefix_single_text),
        correctAnswerPrefixPlural = stringResource(id = TestsR.string.courseAndQuiz_quizScreen_correct_answer_prefix_plural_text),
        enableCheckBox = state.questionStatus == ExerciseItemProgressionState.ANSWERED,
        choices = mustacheDataChoices,
        choicesAlreadySelectedAtInit = answeredChoicesIndexes,
        brandColorCode = AppThemeManager.getColorCodeForContext(LocalContext.current),
        highlightColorCode = if (AppThemeManager.isInDarkMode()) "#4D4D4D" else "#E2DEFF",
        highlightFideliteColorCode = if(AppThemeManager.isInDarkMode()) "#4D4D4D" else if(FlavorUtils.isAppPuissanceAlpha()) "#fdf3f1" else "#F3F4FF",
    )
    // A Box, so the bottom column aligned at BottomCenter overlays the scrolling column. The 300dp
    // bottom padding on the WebView lets its last lines scroll above that overlay.
    Box(modifier = Modifier.supportWideScreen(),
        contentAlignment = Alignment.TopStart) {
        Column(modifier = Modifier.verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally) {
            // The pause row appears only in exam mode. The same flag decides where the finish
            // button routes further down.
            if(state.showPauseExamButton) {
                Row(modifier = Modifier.padding(top = paddingMedium),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top) {
                    IconButton(
                        onClick = {
                            onPauseExamButtonClicked()
                        },
                        modifier = Modifier
                            .padding(horizontal = 8.dp)
                            .size(30.dp)
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_audio_pause),
                            contentDescription = null,
                            modifier = Modifier.size(30.dp),
                            tint = if(screenHasCustomerColorCode) Color.White else AppTheme.alternateColor,
                        )
                    }
                    // Negative values are clamped to 0 before formatting but keep the red colour.
                    // For example, -5 is shown as a zero duration in red. Both separator arguments
                    // use the same string resource.
                    timerInSeconds.value?.let {
                        val durationInSeconds = Math.max(it, 0)
                        val durationString = FormatUtils.getHoursMinutesAndSecondsDurationString(
                            durationInSeconds,
                            stringResource(id = TestsR.string.common_timer_separator),
                            stringResource(id = TestsR.string.common_timer_separator)
                        )
                        Text(text = durationString,
                            color = if(it < 0) Color.Red else if(screenHasCustomerColorCode) Color.White else Color.Unspecified,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.ExtraBold)
                    }
                }
            }
            // shouldStopMedia is true whenever this page is not the one currently displayed, so
            // the player is told to stop once the user leaves the page.
            state.audioMedia?.let {
                AudioMediaPlayerView(modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 24.dp,
                        top = 32.dp,
                        end = 24.dp,
                    ),
                    mediaWithFile = it,
                    shouldStopMedia = !state.isPageCurrentlyDisplayed)
            }
            // Draws one star per unit, from 1 to starsNumber; a value of 3 draws three images.
            // Zero or negative skips the row entirely.
            if(state.starsNumber > 0) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 10.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    for(i in 1..state.starsNumber) {
                        Image(painter = painterResource(id = R.drawable.ratingstarfill),
                            contentDescription = null,
                            modifier = Modifier
                                .size(24.dp)
                                .padding(horizontal = 2.dp)
                        )
                    }
                }
            }
            // Shown only when the state provides the list. The indexes are joined with commas, so
            // [0, 2] is shown as "0,2".
            state.debugCorrectChoicesIndexes?.let {
                Text(
                    text = "Réponses : ${it.joinToString(",")}",
                    modifier = Modifier.padding(top = 10.dp)
                )
            }
            // Both callbacks forward display indexes to the delegate. The delegate, not this
            // screen, records the answer and updates state.
            ExerciseItemQuizWebview(
                model = viewModel,
                modifier = Modifier
                    .padding(bottom = 300.dp),
                mustacheData = mustacheData,
                injectValidateMultichoiceSelection = validateChoiceAfterToggleSoundState,
                injectFlipExplanation = showExplanation,
                onAnswerValidated = { isRightAnswer, selectedChoicesIndex ->
                    delegate.onQuestionAnswered(isRightAnswer, selectedChoicesIndex)
                },
                onChoicesSelectionChanged = { selectedChoicesIndex ->
                    delegate.onChoicesSelectionChanged(selectedChoicesIndex)
                })
        }
        // Stacks the gradient strip, the button bar, the optional parent banner, the ad and the
        // customer banner, all drawn over the bottom of the scrolling content.
        Column(modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.BottomCenter),
            horizontalAlignment = Alignment.Start) {
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(30.dp)
                .background(brush = Brush.verticalGradient(colors = listOf(bottomGradientColor,
                    questionBackgroundColor))))
            // IntrinsicSize.Max gives the box the height of its tallest child, so the start,
            // centre and end groups aligned inside it share one height.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(questionBackgroundColor)
                    .padding(start = paddingMedium, end = paddingMedium, bottom = paddingLarge)
                    .height(IntrinsicSize.Max),
                contentAlignment = Alignment.TopCenter
            ) {
                val primaryButtonsContentPadding = 9.dp
                // Start group: the previous-item button and the more-options button.
                Row(
                    modifier = Modifier.align(Alignment.CenterStart),
                    horizontalArrangement = Arrangement.spacedBy(
                        primaryButtonsContentPadding, alignment = Alignment.CenterHorizontally
                    ),
                    verticalAlignment = Alignment.Top
                ) {
                    if (state.showPreviousItemButton) {
                        // mirror() flips the right-arrow icon so it reads as "previous".
                        ExerciseBottomIconColoredButton(
                            modifier = Modifier.mirror(),
                            iconResId = R.drawable.ic_arrow_right,
                            iconContentDescription = "",
                            screenHasCustomerColorCode = screenHasCustomerColorCode,
                            onClick = {
                                viewModel.onPreviousItemButtonClicked()
                            }
                        )
                    }
                    // Shown when at least one of the bottom sheet's two actions, error report or
                    // linked statement, is available.
                    if(state.showReportErrorButton || state.linkedItemStatement != null) {
                        ExerciseBottomIconButton(
                            iconResId = R.drawable.ic_exercise_more_options,
                            iconContentDescription = stringResource(id = TestsR.string.plus),
                            screenHasCustomerColorCode = screenHasCustomerColorCode,
                            onClick = {
                                showMoreOptionsBottomSheet.value = true
                            }
                        )
                    }
                }
                // Centre group: sound, course and explanation buttons, each shown independently.
                Row(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalArrangement = Arrangement.spacedBy(
                        primaryButtonsContentPadding, alignment = Alignment.CenterHorizontally
                    ),
                    verticalAlignment = Alignment.Top
                ) {
                    // Hidden when the state is null. True shows the sound-on icon. A click passes
                    // the current value to the delegate, which decides the new state.
                    state.showSoundButtonState?.let {
                        ExerciseBottomIconButton(
                            iconResId = if(state.showSoundButtonState == true) R.drawable.ic_quiz_sound_on else R.drawable.ic_quiz_sound_off,
                            iconContentDescription = "",
                            screenHasCustomerColorCode = screenHasCustomerColorCode,
                            onClick = {
                                delegate.onToggleSoundButtonClicked(state.showSoundButtonState)
                            }
                        )
                    }
                    if (showCourseButton) {
                        ExerciseBottomIconButton(
                            iconResId = R.drawable.ic_course,
                            iconContentDescription = stringResource(id = TestsR.string.courseAndQuiz_quizScreen_course_link_action_text),
                            screenHasCustomerColorCode = screenHasCustomerColorCode,
                            onClick = {
                                viewModel.onCourseButtonClicked(state.question.id)
                            }
                        )
                    }
                    if (state.showFlipExplanationButton) {
                        ExerciseBottomIconButton(
                            iconResId = R.drawable.ic_explanation_flip,
                            iconContentDescription = stringResource(id =
                            TestsR.string.courseAndQuiz_quizScreen_explanation_button_text),
                            screenHasCustomerColorCode = screenHasCustomerColorCode,
                            onClick = {
                                showExplanation.value = true
                            }
                        )
                    }
                }
                // At most one end button is shown, in priority order: validate, then next, then
                // end. When validation is not enabled, the validate button is drawn with the
                // lighter text colour as its background.
                if (state.showValidateMultiChoicesButton) {
                    ExerciseBottomIconColoredButton(
                        modifier = Modifier.align(Alignment.CenterEnd),
                        iconResId = R.drawable.ic_check_orange_24dp,
                        enabled = state.isValidateMultiChoicesButtonEnabled,
                        iconContentDescription = stringResource(id =
                        TestsR.string.courseAndQuiz_quizScreen_validate_question_button_text),
                        screenHasCustomerColorCode = screenHasCustomerColorCode,
                        onClick = {
                            validateChoiceAfterToggleSoundState.value = true
                        }
                    )
                } else if (state.showNextItemButton) {
                    ExerciseBottomIconColoredButton(
                        modifier = Modifier.align(Alignment.CenterEnd),
                        iconResId = R.drawable.ic_arrow_right,
                        iconContentDescription = stringResource(id =
                        TestsR.string.courseAndQuiz_quizScreen_next_question_button_text),
                        screenHasCustomerColorCode = screenHasCustomerColorCode,
                        onClick = {
                            viewModel.onNextItemButtonClicked()
                        }
                    )
                } else if (state.showEndExerciseButton) {
                    ExerciseBottomIconColoredButton(
                        modifier = Modifier.align(Alignment.CenterEnd),
                        iconResId = R.drawable.ic_check_orange_24dp,
                        iconContentDescription = stringResource(id =
                        TestsR.string.courseAndQuiz_quizScreen_finish_question_button_text),
                        screenHasCustomerColorCode = screenHasCustomerColorCode,
                        onClick = {
                            if (state.showPauseExamButton) {
                                onFinishExamButtonClicked()
                            } else {
                                viewModel.onFinishExerciseButtonClicked()
                            }
                        }
                    )
                }
            }
            if (state.showParentTestModeBanner) {
                ParentTestModeWarningBanner()
            }
            // Takes half the screen width on tablets and the full width elsewhere.
            // onPartiallyVisible is given the threshold 5 and reports visibility of this ad to the
            // view model.
            state.adBanner?.let { originalAd ->
                val adType = originalAd.adType
                val widthFraction = if (isTablet()) 0.5f else 1f
                NomadAdView(
                    modifier = Modifier
                        .background(questionBackgroundColor)
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .onPartiallyVisible(5) {
                            viewModel.onAdVisible(originalAd)
                        },
                    customAd = originalAd,
                    adType = adType,
                    onClick = {
                        viewModel.onAdClicked(originalAd)
                    },
                    screenWidthFraction = widthFraction
                )
            }
            // Placed on the quiz background colour and set to use the secondary media and white
            // text.
            state.customerBannerCategory?.let { categoryWithIcon ->
                CustomerBannerView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(questionBackgroundColor)
                        .padding(bottom = 24.dp),
                    customerCategoryWithIcon = categoryWithIcon,
                    useSecondaryMedia = true,
                    withTextColorWhite = true,
                    onClicked = {
                        viewModel.onCustomerBannerClicked(categoryWithIcon)
                    }
                )
            }
        }
    }
    // The sheet and the statement dialog exist only while this flag is true, so closing the sheet
    // also removes the dialog from composition.
    if(showMoreOptionsBottomSheet.value) {
        ExerciseMoreActionsBottomSheet(
            showBottomSheet = showMoreOptionsBottomSheet,
            viewModel = viewModel,
            showLinkedStatementButton = state.linkedItemStatement != null,
            onLinkedStatementClicked = {
                showStatementDialog.value = true
            },
            showReportErrorButton = state.showReportErrorButton,
            onReportErrorClicked = {
                viewModel.onReportErrorClicked()
            }
        )
        // Composed only when a linked statement exists. The dialog's own visibility follows
        // showStatementDialog.
        state.linkedItemStatement?.let {
            DialogExerciseItemStatement(
                showDialog = showStatementDialog,
                exerciseItemStatement = it,
                media = state.linkedItemStatementMedia
            )
        }
    }
}

/**
 * A 44dp round primary button. Its background is white on customer-coloured screens and the
 * theme's alternate colour elsewhere, or the lighter text colour when enabled is false. The icon
 * tint is the opposite, black on white and white otherwise, so the icon stands out.
 */
@Composable
private fun ExerciseBottomIconColoredButton(
    modifier: Modifier = Modifier,
    iconResId: Int,
    enabled: Boolean = true,
    iconContentDescription: String = "",
    screenHasCustomerColorCode: Boolean,
    onClick: () -> Unit
) {
    Box(
        modifier = modifier
            .size(44.dp)
            .clip(CircleShape)
            .background(
                if (enabled) {
                    if (screenHasCustomerColorCode) {
                        Color.White
                    } else {
                        AppTheme.alternateColor
                    }
                } else {
                    AppTheme.textLighterColor
                }
            )
            .clickable {
                onClick()
            },
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(id = iconResId),
            contentDescription = iconContentDescription,
            modifier = Modifier.padding(4.dp),
            tint = if (screenHasCustomerColorCode) {
                Color.Black
            } else {
                Color.White
            }
        )
    }
}

/**
 * A 44dp round secondary button. Its background is white on customer-coloured screens and the
 * alternate colour at 10% alpha elsewhere. The icon is always tinted black and gets 10dp padding,
 * against 4dp in the coloured variant.
 */
@Composable
fun ExerciseBottomIconButton(
    modifier: Modifier = Modifier,
    iconResId: Int,
    iconContentDescription: String = "",
    screenHasCustomerColorCode: Boolean,
    onClick: () -> Unit
) {
    Box(
        modifier = modifier
            .size(44.dp)
            .clip(CircleShape)
            .background(
                if (screenHasCustomerColorCode) {
                    Color.White
                } else {
                    AppTheme.alternateColor.copy(alpha = 0.1f)
                }
            )
            .clickable {
                onClick()
            },
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(id = iconResId),
            contentDescription = iconContentDescription,
            modifier = Modifier.padding(10.dp),
            tint = Color.Black,
        )
    }
}

/**
 * The listener is remembered without keys, so it keeps the callback lambdas and context captured
 * on the first composition. The two MutableState flags are the only path from Compose back into an
 * existing WebView.
 */
@Composable
private fun ExerciseItemQuizWebview(
    model: ExerciseViewModel,
    modifier: Modifier,
    mustacheData: ExerciseQuizMustacheItem,
    injectValidateMultichoiceSelection: MutableState<Boolean>,
    injectFlipExplanation: MutableState<Boolean>,
    onAnswerValidated: (isRightAnswer: Boolean, selectedChoicesIndexes: List<Int>) -> Unit,
    onChoicesSelectionChanged: (selectedChoicesIndex: List<Int>) -> Unit
) {
    val context = LocalContext.current
    val quizWebviewClientListener = remember {
        object: BalthazarExerciseQuizWebViewClient.ExerciseQuizWebviewListener {
            /**
             * Does nothing here; page load completion needs no handling on this screen.
             */
            override fun onPageFinishedLoading() {
            }

            override fun onAnswerValidated(
                isRightAnswer: Boolean,
                selectedChoiceIndexes: List<Int>
            ) {
                onAnswerValidated.invoke(isRightAnswer, selectedChoiceIndexes)
            }

            override fun onChoiceSelectionChanged(selectedChoiceIndexes: List<Int>) {
                onChoicesSelectionChanged.invoke(selectedChoiceIndexes)
            }

            /**
             * An empty url is ignored. Any other url is handed to deeplink navigation.
             */
            override fun launchUrlIntent(redirectUrl: String, openInExternalWebBrowser: Boolean) {
                redirectUrl.let {
                    if (it.isNotEmpty()) {
                        context.navigateTo(
                            NavigableDestination.Deeplink(
                                url = it,
                            )
                        )
                    }
                }
            }

            /**
             * The fullscreen image uses the quiz background colour code of the current context.
             */
            override fun openImageUrl(fullscreenImageUrl: String) {
                context.navigateTo(
                    NavigableDestination.ImageFullScreen(
                        url = fullscreenImageUrl,
                        customBackgroundColorCode = AppThemeManager.getQuizBackgroundColorCodeForContext(context)
                    )
                )
            }

            /**
             * Does nothing here; the screen keeps no explanation visibility of its own.
             */
            override fun onExplanationVisibilityToggled(isCurrentlyShowingExplanation: Boolean) {
            }
        }
    }

    BoxWithConstraints(modifier = modifier) {
        // The factory runs once per view creation. The listener is attached before the data is
        // set, so any callback raised while the page loads already has a receiver. shuffleAnswers
        // is false so the indexes the page returns match the display positions computed above.
        AndroidView(
            factory = { context ->
                BalthazarExerciseQuizWebView(context).apply {
                    setListener(quizWebviewClientListener)
                    set(model = mustacheData, shuffleAnswers = false)
                }
            },
            modifier = Modifier,
            update = { webview ->
                // One-shot requests coming from the bottom buttons
                if (injectValidateMultichoiceSelection.value) {
                    // Reading the flag in update subscribes the view to it. Clearing it before
                    // acting means the next update does not repeat the action, and a later button
                    // press can raise it again.
                    injectValidateMultichoiceSelection.value = false
                    webview.validateMultichoiceSelection()
                }
                if (injectFlipExplanation.value) {
                    // Cleared first for the same reason, so the explanation card flips once per
                    // button press.
                    injectFlipExplanation.value = false
                    webview.flipExplanationCard()
                }
            }
        )
    }
}

/**
 * The view is set up only in the factory and the update block is empty. The category, media and
 * colour options from the first composition stay in place even if the arguments change later.
 */
@Composable
fun CustomerBannerView(
    modifier: Modifier = Modifier,
    customerCategoryWithIcon: CategoryWithIcon?,
    useSecondaryMedia: Boolean = false,
    withTextColorWhite: Boolean = false,
    onClicked: () -> Unit
) {
    AndroidView(modifier = modifier, factory = { context ->
        val customerBannerView = CustomerBannerView(context)
        customerBannerView.initForDiscipline(customerCategoryWithIcon, useSecondaryMedia, withTextColorWhite)
        customerBannerView.setOnClickListener {
            onClicked()
        }
        customerBannerView
    }, update = { })
}

@Composable
fun ParentTestModeWarningBanner() {
    // A full-width warning on the alternate light colour, with centred 12sp text whose strong
    // parts are drawn extra-bold.
    Box(modifier = Modifier
        .fillMaxWidth()
        .background(AppTheme.alternateLightColor),
        contentAlignment = Alignment.TopStart) {
        TextI18NWithStrongAsExtraBold(
            text = stringResource(id = TestsR.string
                .courseAndQuiz_quizScreen_quizAsParent_quizPreview_footer_message),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 12.dp),
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }
}
