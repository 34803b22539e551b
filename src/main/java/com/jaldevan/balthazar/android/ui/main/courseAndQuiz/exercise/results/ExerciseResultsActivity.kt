/*
 * Shows the results of an exercise or challenge. The activity reads the exercise parameters from
 * its intent and passes them, with its view model, to ExerciseResultsScreen, which loads the data
 * once and picks one of three layouts from the view model's state. Standard and adventure results
 * share ActionButtons, which holds the local flags for the retry, correction and send-to-parents
 * sheets, while challenge results embed an inflated classic view. Every control that opens a sheet
 * pauses the view model's countdown that auto-starts the next exercise, and closing the sheet or
 * resuming the screen restarts it.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.DrawableRes
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import com.jaldevan.balthazar.android.ui.core.compose.utils.OnLifecycleEvent
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonVertical
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonVerticalWithProgress
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredButtonVertical
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.TextAnimatedIntValue
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.appFontFamily
import com.jaldevan.balthazar.android.ui.core.compose.theme.nonScaledSp
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.retry.ExerciseRetryOptionsBottomSheet
import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBanner
import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBannerSource
import com.jaldevan.balthazar.android.ui.main.nomadplus.sendEmailParent.ChildSendEmailToParentsBottomSheet
import com.jaldevan.testsdefrancaisv2.R
import kotlin.math.max
import com.jaldevan.testsdefrancaisv2.R as TestsR

class ExerciseResultsActivity: BaseComposeActivity(), ColorableContext {

    /**
     * Created through the course-and-quiz factory with the application context; the viewModels
     * delegate keeps the same instance across configuration changes.
     */
    private val viewModel: ExerciseResultsViewModel by viewModels {
        CourseAndQuizViewModelsFactory(applicationContext)
    }

    /**
     * Computed once, on first read, by passing the library book content service to
     * initCustomColor.
     */
    override val customColorCode: String? by lazy {
        initCustomColor(ServiceProvider.getCoreService<ILibraryBookContentDatasource>(FeatureCore.LIBRARY_BOOK_CONTENT))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content lambda reads the params from the intent. A missing extra gives null, which
        // loadData receives and which makes the screen use the standard layout.
        setContentWithTitle(
            viewModel,
            getLabel(R.string.courseAndQuiz_quizResult_result_text)
        ) {
            // Quitting from the screen, including after a retry option is chosen, finishes this
            // activity.
            ExerciseResultsScreen(
                viewModel,
                intent?.getParcelableExtra(EXTRA_EXERCISE),
                onScreenFinished = { finish() }
            )
        }
        setNavigationCloseIconForToolbar()
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    companion object {
        /**
         * Key shared by getStartingIntent and onCreate. Both must use it, or the params arrive as
         * null.
         */
        private const val EXTRA_EXERCISE = "EXTRA_EXERCISE"
        /**
         * Builds an intent that carries the params under EXTRA_EXERCISE, the extra that onCreate
         * reads back as a parcelable.
         */
        fun getStartingIntent(context: Context, params: ExerciseScreenParams): Intent {
            val intent = Intent(context, ExerciseResultsActivity::class.java)
            intent.putExtra(EXTRA_EXERCISE, params)
            return intent
        }
    }
}

/**
 * Entry composable. It loads data once, restarts the countdown on every resume, and chooses a
 * layout from the view model's state. A null state, or any state other than the two handled ones,
 * draws nothing.
 */
@Composable
fun ExerciseResultsScreen(viewModel: ExerciseResultsViewModel, params: ExerciseScreenParams?, onScreenFinished: () -> Unit) {
    val context = LocalContext.current
    // Keyed on Unit, so loadData runs once when the screen enters composition and not on each
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadData(params)
    }
    // Every return to RESUMED restarts the auto-start countdown. This covers coming back from
    // another screen or from the background.
    OnLifecycleEvent { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            viewModel.resumeAutoStartNextExercise()
        }
    }
    // LiveData read as Compose state. It stays null until the view model posts its first value.
    val uiState = viewModel.dataState.observeAsState().value
    when (uiState) {
        null -> {}
        is ExerciseResultsViewModel.UIState.ExerciseResults -> {
            // The adventure layout is used only when params exist and their mode is ADVENTURE.
            // Null params fall through to the standard layout.
            if (ExerciseMode.ADVENTURE == params?.mode) {
                ExerciseAdventureResultsLayout(params, uiState, viewModel, onScreenFinished)
            } else {
                ExerciseResultsLayout(params, uiState, viewModel, onScreenFinished)
            }
        }

        is ExerciseResultsViewModel.UIState.ChallengeResults -> {
            ChallengeResultsLayout(uiState, viewModel)
        }

        else -> {}
    }
}

/**
 * Standard results: title, optional timer, a score block that depends on the app flavour and on
 * the item count, then either the parent card with a back button or the usual action buttons.
 */
@Composable
private fun ExerciseResultsLayout(
    params: ExerciseScreenParams?,
    results: ExerciseResultsViewModel.UIState.ExerciseResults,
    model: ExerciseResultsViewModel,
    onQuittedCallback: () -> Unit,
) {
    ScreenContentScrollableColumn {
        ExerciseTitle(results.title)
        // The let block yields Unit, so the elvis spacer is drawn only when timeInSeconds is null.
        // Negative times are clamped to 0 before formatting.
        results.timeInSeconds?.let { timeInSeconds ->
            val timerText = FormatUtils.getHoursMinutesAndSecondsDurationString(
                max(timeInSeconds.toInt(), 0),
                stringResource(id = TestsR.string.common_timer_separator),
                stringResource(id = TestsR.string.common_timer_separator)
            );
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = paddingMedium),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painterResource(R.drawable.ic_exercise_result_timer),
                    "",
                    Modifier
                        .size(24.dp)
                        .padding(end = 5.dp)
                )
                Text(
                    text = timerText,
                    color = AppTheme.alternateColor,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            }
        } ?: Spacer(Modifier.size(10.dp))
        // In this flavour, answered, correct and wrong counts replace both the score gauge and the
        // mention text.
        if (FlavorUtils.isAppPuissanceAlpha()) {
            ScoreViewDetailsPuissanceAlpha(results.exerciseProgression)
        } else {
            // More than one item shows the animated gauge. One item, or none, shows a picture
            // instead.
            if (results.itemsCount > 1) {
                ScoreView(results.score, Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 12.dp))
            } else {
                // The good picture needs a score of at least 1.0; any lower score, 0 included,
                // shows the bad one.
                val drawableId = if (results.score >= 1.0f) R.drawable.ic_quiz_results_single_question_good
                else R.drawable.ic_quiz_results_single_question_bad
                Image(painter = painterResource(drawableId),
                    contentDescription = null,
                    modifier = Modifier
                        .height(260.dp)
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 40.dp, bottom = paddingMedium))
            }
            // score.toInt() truncates, so 79.9 is passed as 79. A null mention shows nothing.
            FlavorUtils.getMention(results.score.toInt())?.let { mention ->
                val mentionText = when (mention) {
                    ExerciseResultsMention.PERFECT -> stringResource(id = TestsR.string.quizMention_100_percent)
                    ExerciseResultsMention.VERY_WELL -> stringResource(id = TestsR.string.quizMention_80_100_percent)
                    ExerciseResultsMention.WELL -> stringResource(id = TestsR.string.quizMention_60_80_percent)
                    ExerciseResultsMention.GOOD_ENOUGH -> stringResource(id = TestsR.string.quizMention_50_60_percent)
                    ExerciseResultsMention.RETAKE -> stringResource(id = TestsR.string.quizMention_25_50_percent)
                    ExerciseResultsMention.REPEAT_A_YEAR -> stringResource(id = TestsR.string.quizMention_0_25_percent)
                    else -> ""
                }
                // A mention with no mapped text yields "", and the blank check then skips the Text
                // entirely.
                if (mentionText.isNotBlank()) {
                    Text(
                        text = mentionText,
                        modifier = Modifier
                            .padding(vertical = paddingMedium)
                            .align(Alignment.CenterHorizontally),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
        // The parent card replaces ActionButtons entirely, so in that case there is no retry,
        // next, share or correction control, and the back button that quits is the only action.
        if (results.showParentNomadPlusCard) {
            // This card is the parent's, the only case the banner has a text for quiz results.
            NomadPlusUnlockBanner(
                location = NomadPlusUnlockBannerSource.QUIZ_RESULTS,
                iconResourceId = TestsR.drawable.ic_nomadplus_diamant,
                forParentTestMode = true,
                cardModifier = Modifier
                    .padding(vertical = paddingMedium)
            )
            ButtonVertical(
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 72.dp),
                icon = R.drawable.ic_close_black_24dp,
                text = stringResource(id = TestsR.string.courseAndQuiz_quizResult_back_chapter_button_text),
                onClick = onQuittedCallback,
            )
        } else {
            // The single-question flag is true only when itemsCount is exactly 1.
            ActionButtons(
                results.exerciseParams,
                model,
                results.showNextButton,
                results.showShareToFriendsButton,
                results.showSendToParentsButton,
                results.showSendToParentsPopinImmediately,
                results.score,
                results.displayPageAsParent,
                results.itemsCount == 1,
                onQuittedCallback
            )
        }
    }
}

/**
 * Draws a gauge with a gap at the bottom. A faint track sweeps 260 degrees from 140 degrees, and
 * the foreground arc sweeps progress times 260, so progress 0.75 draws 195 degrees. Both arcs fill
 * the 170dp canvas with rounded ends.
 */
@Composable
private fun CustomProgressBar(
    progress: Float,
) {
    // Stroke width and track colour are remembered at the first composition and keep those values
    // afterwards.
    val progressThickness = remember { 17.getAsPx().toFloat() }
    val foregroundColor = AppTheme.alternateColor
    val backgroundColor = remember { foregroundColor.copy(alpha = 0.10f) }
    // Starts at 0 and is moved to progress by the effect below, so the arc fills from empty over
    // 1000 ms on first display and animates from the old value whenever progress changes.
    val currentProgress = remember { mutableStateOf(0f) }
    val animatedProgress by animateFloatAsState(
        targetValue = currentProgress.value,
        animationSpec = tween(durationMillis = 1000),
        label = ""
    )

    LaunchedEffect(progress) {
        currentProgress.value = progress
    }

    Canvas(modifier = Modifier.size(170.dp)) {
        drawArc(
            color = backgroundColor,
            startAngle = 140f,
            sweepAngle = 260f,
            useCenter = false,
            size = Size(size.width, size.height),
            style = Stroke(width = progressThickness, cap = StrokeCap.Round)
        )
        drawArc(
            color = foregroundColor,
            startAngle = 140f,
            sweepAngle = animatedProgress * 260f,
            useCenter = false,
            size = Size(size.width, size.height),
            style = Stroke(width = progressThickness, cap = StrokeCap.Round)
        )
    }
}

/**
 * The score is divided by 100 for the gauge (75 gives 0.75). A score under 60 picks the bad emoji,
 * and 60 or more picks the good one.
 */
@Composable
private fun ScoreView(score: Float, modifier: Modifier = Modifier) {
    Box(modifier = modifier, contentAlignment = Alignment.TopCenter) {
        CustomProgressBar(progress = score / 100f)
        val emojiRes = if (score < 60) R.drawable.ic_exercise_score_bad else R.drawable.ic_exercise_score_good
        Image(
            painterResource(emojiRes),
            "",
            Modifier
                .padding(top = 55.dp)
                .size(77.dp))
        // The emoji and the number row are stacked inside the gauge by fixed top paddings of 55dp
        // and 144dp in a top-centred Box.
        val scoreText = FlavorUtils.getDisplayScore(score)
        Row(
            modifier = Modifier.padding(top = 144.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // A trailing "/20" is stripped from the display text before parsing. "14/20" animates
            // to 14, and text that still is not an integer shows 0. The "/20" label below is
            // always drawn on its own.
            val scoreValue = scoreText.removeSuffix("/20").toIntOrNull() ?: 0
            TextAnimatedIntValue(
                toValue = scoreValue,
                textStyle = TextStyle(
                    color = AppTheme.alternateColor,
                    fontSize = 25.nonScaledSp,
                    fontWeight = FontWeight.ExtraBold
                )
            )
            Text(
                text = "/20",
                color = AppTheme.alternateColor,
                fontSize = 25.nonScaledSp,
                fontWeight = FontWeight.ExtraBold
            )
        }
    }
}

/**
 * Answered is correct plus incorrect, shown over itemsCount. For example, 7 correct and 2
 * incorrect out of 10 items show 9/10, 7 and 2.
 */
@Composable
private fun ScoreViewDetailsPuissanceAlpha(progression: ExerciseMemberProgression) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val correctCount = progression.itemsProgressionsCorrect.size
        val incorrectCount = progression.itemsProgressionsIncorrect.size
        ScoreViewDetailsPuissanceAlphaRow(
            R.drawable.ic_hashtag,
            stringResource(id = TestsR.string.courseAndQuiz_quizResult_questions_count_text),
            "${correctCount + incorrectCount}/${progression.itemsCount}"
        )
        ScoreViewDetailsPuissanceAlphaRow(
            R.drawable.ic_like_white_24dp,
            stringResource(id = TestsR.string.courseAndQuiz_quizResult_correct_text),
            "${correctCount}"
        )
        ScoreViewDetailsPuissanceAlphaRow(
            R.drawable.ic_dislike,
            stringResource(id = TestsR.string.courseAndQuiz_quizResult_wrong_text),
            "${incorrectCount}"
        )
    }
}

/**
 * One centred row: icon, the label with " :" appended, then the value in bold, spaced 8dp apart.
 */
@Composable
private fun ScoreViewDetailsPuissanceAlphaRow(@DrawableRes icon: Int, actionStr: String, percentStr: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp, horizontal = 0.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.width(12.dp),
            tint = AppTheme.themedIconColor
        )
        Text(text = "$actionStr :")
        Text(
            text = percentStr,
            color = AppTheme.themedComponentColor,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Adventure results: title, one to three stars from the score, and the shared action buttons with
 * the send-to-parents button turned off.
 */
@Composable
private fun ExerciseAdventureResultsLayout(
    params: ExerciseScreenParams?,
    results: ExerciseResultsViewModel.UIState.ExerciseResults,
    model: ExerciseResultsViewModel,
    onQuittedCallback: () -> Unit
) {
    ScreenContentColumn {
        ExerciseTitle(results.title)
        val score = results.score;
        // A score of 40 or less gives 1 star, under 80 gives 2, otherwise 3. So 40 gives 1, 79.5
        // gives 2 and 80 gives 3.
        val nbStars = if (score <= 40f) 1 else if (score < 80f) 2 else 3
        Row(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth()
                .padding(vertical = 10.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            val starIconModifier = Modifier
                .size(40.dp)
                .padding(horizontal = 2.dp)
            // Only filled stars are drawn, one per earned star, centred in the row.
            for (i in 1..nbStars) {
                Image(
                    painterResource(
                        id = R.drawable.ratingstarfill
                    ), null, starIconModifier
                )
            }
        }
        // The false argument hides the send-to-parents button, yet
        // showSendToParentsPopinImmediately can still open its sheet at once.
        ActionButtons(
            results.exerciseParams,
            model,
            results.showNextButton,
            results.showShareToFriendsButton,
            false,
            results.showSendToParentsPopinImmediately,
            results.score,
            results.displayPageAsParent,
            results.itemsCount == 1,
            onQuittedCallback
        )
    }
}


/**
 * Challenge results embed the inflated classic details view, bound by ChallengeResultsBinder,
 * above retry and correction buttons. The correction flag is local here, and none of these
 * controls pauses or resumes the auto-start countdown.
 */
@Composable
private fun ChallengeResultsLayout(
    results: ExerciseResultsViewModel.UIState.ChallengeResults,
    model: ExerciseResultsViewModel
) {
    val showCorrectionBottomSheet = remember { mutableStateOf(false) }
    ScreenContentScrollableColumn {
        ExerciseTitle(results.title)
        // If inflation yields null, the factory falls back to an empty View. The update callback
        // runs the binder after creation and again on recomposition with the current results.
        AndroidView(factory = { context ->
            ChallengeLayoutInflater(context) ?: View(context)
        }, modifier = Modifier
            .padding(vertical = 12.dp)
            .fillMaxWidth(), update = ChallengeResultsBinder(results))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(paddingMedium),
            verticalAlignment = Alignment.Top
        ) {
            // Both buttons take weight 1, so they split the row width equally.
            ButtonVertical(
                Modifier.weight(1f, fill = true),
                R.drawable.ic_quiz_retry,
                stringResource(id = TestsR.string.courseAndQuiz_quizResult_restart_button_text),
                { model.onRetryChallengeButtonClicked() }
            )
            ButtonVertical(
                Modifier.weight(1f, fill = true),
                R.drawable.ic_course,
                stringResource(id = TestsR.string.voir_la_correction),
                { showCorrectionBottomSheet.value = true }
            )
        }
    }
    // The sheet is composed only while the flag is set, and dismissing it clears the flag.
    if (showCorrectionBottomSheet.value) {
        ExerciseCorrectionBottomSheet(showCorrectionBottomSheet.value, model.getCorrectionMustacheData()) {
            showCorrectionBottomSheet.value = false
        }
    }
}

/**
 * A null title renders as empty text, so the padding stays in place.
 */
@Composable
private fun ExerciseTitle(title: String?) {
    Text(
        text = title ?: "",
        modifier = Modifier
            .padding(top = 24.dp, bottom = paddingMedium),
        fontSize = 20.sp,
        fontWeight = FontWeight.ExtraBold
    )
}

/**
 * Builds the correction link and up to four buttons and owns the three sheet flags. Retry is
 * always present; next, share and send-to-parents appear as flagged. Each control that opens a
 * sheet pauses the auto-start countdown, and each sheet's dismissal resumes it, so the next
 * exercise does not start under an open sheet.
 */
@Composable
private fun ActionButtons(
    params: ExerciseScreenParams?,
    model: ExerciseResultsViewModel,
    showNextButton: Boolean,
    showShareButton: Boolean,
    showShareToParentsButton: Boolean,
    showSendToParentsPopinImmediately: Boolean,
    exerciseScore: Float,
    displayAsParent: Boolean,
    forSingleQuestion: Boolean,
    afterRetryOptionsSelected: () -> Unit
) {
    val showCorrectionBottomSheet = remember { mutableStateOf(false) }
    val showRetryBottomSheet = remember { mutableStateOf(false) }
    // Seeded once from showSendToParentsPopinImmediately; remember ignores later changes to that
    // argument.
    val showToParentsBottomSheet = remember { mutableStateOf(showSendToParentsPopinImmediately) }
    // Collected here so the Next button's progress follows the view model's countdown flow.
    val progressAutoStartNextExercise = model.progressAutoStartNextExercise.collectAsState()
    // Runs once. When the sheet opens immediately, this reports an automatic opening (true) and
    // pauses the countdown, just as a manual tap does.
    LaunchedEffect(Unit) {
        if (showSendToParentsPopinImmediately) {
            model.onSendParentEmailOpened(true)
            model.pauseAutoStartNextExercise()
        }
    }
    // The whole full-width box, not only the underlined text, is the tap target that opens the
    // correction.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                showCorrectionBottomSheet.value = true
                model.pauseAutoStartNextExercise()
            },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(id = TestsR.string.voir_la_correction),
            modifier = Modifier.padding(vertical = 24.dp),
            color = AppTheme.alternateColor,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            style = TextStyle(
                fontFamily = appFontFamily,
                textDecoration = TextDecoration.Underline
            )
        )
    }
    // The insertion order sets the layout. Retry is always first, so ButtonsFlowRowHacked receives
    // between one and four entries.
    val buttons = ArrayList<@Composable  RowScope.() -> Unit>()
    buttons.add {
        ButtonVertical(
            Modifier
                .weight(1f, fill = true)
                .fillMaxHeight(),
            R.drawable.ic_quiz_retry,
            stringResource(id = TestsR.string.courseAndQuiz_quizResult_restart_button_text),
            {
                showRetryBottomSheet.value = true
                model.pauseAutoStartNextExercise()
            }
        )
    }
    // Tapping Next calls resumeAutoStartNextExercise, and its progress indicator shows the
    // collected countdown value.
    if (showNextButton) {
        buttons.add {
            val toNextQuestionText = stringResource(id = TestsR.string.courseAndQuiz_quizResult_nextButton_toNextQuiz_text)
            ButtonVerticalWithProgress(
                Modifier
                    .weight(1f, fill = true)
                    .fillMaxHeight(),
                R.drawable.ic_quiz_next,
                toNextQuestionText,
                {
                    model.resumeAutoStartNextExercise()
                },
                false,
                progressAutoStartNextExercise.value
            )
        }
    }
    if (showShareButton) {
        buttons.add {
            // With displayAsParent the share button uses the generic text and icon; otherwise it
            // uses the classmates text and icon.
            val shareButtonText = if (displayAsParent)
                stringResource(id = TestsR.string.common_share_text)
            else
                stringResource(id = TestsR.string.courseAndQuiz_quizResult_share_classmates_text)
            ButtonVertical(
                Modifier
                    .weight(1f, fill = true)
                    .fillMaxHeight(),
                if (displayAsParent) R.drawable.ic_quiz_share
                else R.drawable.ic_share_quiz_classmates,
                shareButtonText,
                { model.onShareButtonClicked() }
            )
        }
    }
    if (showShareToParentsButton) {
        // The texts switch at a score of 60. A score of 60 or more uses the good variant and
        // anything lower uses the bad one, and the sheet title and message below follow the same
        // rule.
        val shareToParentsButtonText = stringResource( id =
            if (exerciseScore >= 60) TestsR.string.share_parents_good_button
            else TestsR.string.share_parents_bad_button
        )
        buttons.add {
            ColoredButtonVertical(
                Modifier
                    .weight(1f, fill = true)
                    .fillMaxHeight(),
                R.drawable.ic_quiz_share,
                shareToParentsButtonText,
                AppTheme.alternateColor,
                {
                    showToParentsBottomSheet.value = true
                    model.pauseAutoStartNextExercise()
                }
            )
        }
    }
    Spacer(
        modifier = Modifier
            .size(paddingMedium)
    )
    // Items are passed as RowScope lambdas, so the weight and fillMaxHeight on each button apply
    // inside the rows built there.
    ButtonsFlowRowHacked(
        modifier = Modifier
            .fillMaxWidth(),
        list = buttons, spacedByDp = 12.dp
    )
    Spacer(
        modifier = Modifier
            .size(paddingMedium)
    )
    // The retry sheet exists only when params are present. Choosing an option calls
    // afterRetryOptionsSelected, which both callers pass as the quit callback, and dismissal
    // resumes the countdown.
    if (params != null)
        ExerciseRetryOptionsBottomSheet(showBottomSheet = showRetryBottomSheet, exerciseParams = params,
            onDismissRequest = {
                showRetryBottomSheet.value= false
                model.resumeAutoStartNextExercise()
            },
            afterRetryOptionSelected = afterRetryOptionsSelected)
    // Closing the correction clears the flag and resumes the countdown paused when the correction
    // opened.
    if (showCorrectionBottomSheet.value) {
        ExerciseCorrectionBottomSheet(showCorrectionBottomSheet.value, model.getCorrectionMustacheData()) {
            showCorrectionBottomSheet.value = false
            model.resumeAutoStartNextExercise()
        }
    }
    if (showToParentsBottomSheet.value) {
        val title = stringResource(id = if (exerciseScore >= 60) TestsR.string.share_parents_good_title
        else TestsR.string.share_parents_bad_title)
        val message = stringResource(id = if (exerciseScore >= 60) TestsR.string.share_parents_good_message
        else TestsR.string.share_parents_bad_message)
        // After a good score, the success text also depends on model.isUserWithNomadPlus(); after
        // a bad score there is one fixed text.
        val successMessage: String
        if (exerciseScore >= 60) {
            successMessage = stringResource(id = if (model.isUserWithNomadPlus()) TestsR.string.share_parents_good_success_with_nomad
            else TestsR.string.share_parents_good_success_without_nomad)
        } else {
            successMessage = stringResource(id = TestsR.string.share_parents_bad_success_message)
        }
        // Dismissal hides the sheet and resumes the countdown, and a successful send is reported
        // through onSendParentEmailValidated. The progression data and the prefilled email are
        // read from the view model when the sheet composes.
        ChildSendEmailToParentsBottomSheet(showToParentsBottomSheet,
            {
                showToParentsBottomSheet.value = false
                model.resumeAutoStartNextExercise()
            },
            sourceLocation = "exerciseResults",
            additionalProgressionDataToSend = model.getProgressionDataForSendParentEmail(), title = title, message = message,
            successMessage = successMessage, prefillWithEmailValue = model.getDefaultValueForSendParentEmail(),
            onEmailSentWithSuccess = { model.onSendParentEmailValidated() })
    }
}

/**
 * Lays out at most two buttons per row. A size of 0 gives a padded spacer, 1 and 2 give one row, 3
 * gives two buttons then one, and 4 or more give a 2x2 grid. Entries past the fourth are not
 * drawn.
 */
@Composable
private fun ButtonsFlowRowHacked(
    modifier: Modifier = Modifier,
    list: List< @Composable  RowScope.() -> Unit>,
    spacedByDp: Dp = 16.dp
) {
    when (list.size) {
        0 -> Spacer(
            modifier = Modifier
                .padding(spacedByDp)
        )
        1 -> Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(spacedByDp),
            verticalAlignment = Alignment.Top
        ) {
            list[0]()
        }
        // IntrinsicSize.Max lets each button's fillMaxHeight match the tallest button in the row.
        2 -> Row(
            modifier = modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.spacedBy(spacedByDp),
            verticalAlignment = Alignment.Top
        ) {
            list[0]()
            list[1]()
        }
        3 -> {
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.spacedBy(spacedByDp),
                verticalAlignment = Alignment.Top
            ) {
                list[0]()
                list[1]()
            }
            // The third button carries the only weight in its row, so it stretches across the full
            // width.
            Row(
                modifier = modifier
                    .padding(top = spacedByDp)
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.spacedBy(spacedByDp),
                verticalAlignment = Alignment.Top
            ) {
                list[2]()
            }
        }
        else -> {
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.spacedBy(spacedByDp),
                verticalAlignment = Alignment.Top
            ) {
                list[0]()
                list[1]()
            }
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(top = spacedByDp)
                    .height(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.spacedBy(spacedByDp),
                verticalAlignment = Alignment.Top
            ) {
                list[2]()
                list[3]()
            }
        }
    }
}
