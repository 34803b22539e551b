/*
 * Shows one job content of a sponsor, either as a full page or embedded in a sponsor page. Both
 * forms call JobContentViewModel.loadData on every ON_RESUME and render JobQuizAndResultsContent
 * from the model's dataState. The full page is a scrolling column with a toolbar drawn over it,
 * whose opacity follows the scroll position. The page's cards hand the other job contents to the
 * caller. The embedded form keys its own view model by test id. Inside the shared content, the
 * button starts or restarts the test through the view model. The result posts are opened through
 * postNavigationDestination.
 */
package com.jaldevan.balthazar.android.ui.main.jobs

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.compose.utils.OnLifecycleEvent
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.details.SponsorInfoToolbar
import com.jaldevan.balthazar.android.ui.main.partners.details.content.SponsorInfoContentWebView
import com.jaldevan.testsdefrancaisv2.R

/**
 * Full screen of one job content of a sponsor: header image, the job description, its test and,
 * once the test is done, its results; then the sponsor's other jobs.
 */
@Composable
fun JobContentScreen(
    content: SponsorInfoContent?,
    fragmentManager: FragmentManager,
    viewModel: JobContentViewModel,
    onShareButtonClicked: (String) -> Unit,
    onBackClicked: () -> Unit,
    onOtherJobContentClicked: (SponsorInfoContent) -> Unit
) {
    // Reloaded on each resume, so that the results show on return from the test.
    OnLifecycleEvent { _, event ->
        if (Lifecycle.Event.ON_RESUME == event && content != null) {
            // Without content nothing is loaded, dataState stays null, and the screen draws
            // nothing.
            viewModel.loadData(content)
        }
    }
    val state by viewModel.dataState.observeAsState()
    val scrollState = rememberScrollState()
    // derivedStateOf recomputes only when the scroll value changes. Opacity goes from 0 at the top
    // to 1 at TOOLBAR_SCROLL_LIMIT_PX and stays at 1 beyond it. Example: 100 px of scroll gives
    // 100 / 400 = 0.25.
    val toolbarAlpha by remember {
        derivedStateOf { scrollState.value.coerceAtMost(TOOLBAR_SCROLL_LIMIT_PX).toFloat() / TOOLBAR_SCROLL_LIMIT_PX }
    }
    // Nothing is drawn until the first state arrives.
    val uiState = state ?: return
    // AppTheme.alternateColor is passed to parseColor as the fallback for the content's colour
    // code.
    val jobColor = Color.parseColor(uiState.contentColor, AppTheme.alternateColor)
    // A null sponsor gives no other jobs and no share button. The onEach below writes the sponsor
    // id into each listed content object, so the content handed to onOtherJobContentClicked
    // carries its parent sponsor.
    val sponsorInfo = uiState.sponsorinfoWithMedias?.sponsorInfo
    // The sponsor's other job contents, the current one left out.
    val otherJobContents = sponsorInfo?.contents.orEmpty()
        .filter { it.isForJobTest() && it.id != uiState.content.id }
        .onEach { it.parentSponsorInfo = sponsorInfo?.id }

    // The Box stacks the toolbar over the scrolling column. The toolbar is declared last, so it is
    // drawn on top.
    Box(modifier = Modifier.fillMaxSize().supportWideScreen()) {
        // The same scrollState drives toolbarAlpha above.
        Column(modifier = Modifier.verticalScroll(scrollState)) {
            // With no header image, a 70 dp spacer takes its place at the top of the column.
            uiState.headerImage?.let {
                MediaImage(file = it, fillMaxWidth = true, modifier = Modifier.fillMaxWidth())
            } ?: Spacer(modifier = Modifier.height(70.dp))
            // The full page always asks for the test results.
            JobQuizAndResultsContent(
                modifier = Modifier.fillMaxWidth(),
                state = uiState,
                viewModel = viewModel,
                showJobTestResult = true,
                jobColor = jobColor
            )
            if (otherJobContents.isNotEmpty()) {
                // Each card hands its content object to the caller rather than opening it here.
                otherJobContents.forEach { otherJob ->
                    CardRow(
                        modifier = Modifier.padding(horizontal = paddingScreen, vertical = paddingSmall),
                        onClick = { onOtherJobContentClicked(otherJob) }
                    ) {
                        Text(text = otherJob.title.orEmpty(), fontWeight = FontWeight.Bold, color = jobColor)
                    }
                }
            }
            Spacer(modifier = Modifier.height(paddingMedium))
        }
        // The share button shows only for non-empty shareText, and a null text reaching the
        // callback becomes an empty string.
        SponsorInfoToolbar(
            title = uiState.content.title,
            toolbarAlphaValue = toolbarAlpha,
            onBackClicked = onBackClicked,
            showShareButton = !sponsorInfo?.shareText.isNullOrEmpty(),
            shareText = sponsorInfo?.shareText,
            onShareButtonClicked = { onShareButtonClicked(it.orEmpty()) }
        )
    }
}

/**
 * One job content inside a sponsor page: its description, its test and, when
 * [showJobTestResult] is set, the results of a finished test. [testId] keeps one view model per
 * job section of the page.
 */
@Composable
fun JobQuizAndResultsAndContentView(
    modifier: Modifier,
    showJobTestResult: Boolean,
    jobContent: SponsorInfoContent,
    jobColor: Color,
    testId: String,
    fragmentManager: FragmentManager
) {
    // The key "job-$testId" gives each test id its own instance in the same store. Without it,
    // every section of one page would share a single JobContentViewModel.
    val viewModel: JobContentViewModel = viewModel(key = "job-$testId", factory = MyFutureViewModelsFactory())
    viewModel.observeCommonStates()
    OnLifecycleEvent { _, event ->
        if (Lifecycle.Event.ON_RESUME == event) {
            // Unlike the full page, this reloads on every resume with the given job content, which
            // is never null.
            viewModel.loadData(jobContent)
        }
    }
    val state by viewModel.dataState.observeAsState()
    state?.let {
        // Results show here only when the caller passes showJobTestResult.
        JobQuizAndResultsContent(modifier, it, viewModel, showJobTestResult, jobColor)
    }
}

/**
 * Shared by both screens; it draws only what the state holds, and sends clicks to the view model.
 */
@Composable
private fun JobQuizAndResultsContent(
    modifier: Modifier,
    state: JobContentUIState,
    viewModel: JobContentViewModel,
    showJobTestResult: Boolean,
    jobColor: Color
) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        state.content.title?.let {
            Text(
                modifier = Modifier.fillMaxWidth().padding(horizontal = paddingScreen, vertical = paddingMedium),
                text = it,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // The web view is left out for null or empty HTML. Video starts are reported to the view
        // model with the URL and the id.
        state.content.content?.takeIf { it.isNotEmpty() }?.let { html ->
            SponsorInfoContentWebView(
                modifier = Modifier.fillMaxWidth(),
                htmlContent = html,
                isHTMLContentFormatted = state.content.isContentFormatted,
                sponsorColorCode = state.contentColor,
                openContentUrlsInExternalBrowser = state.content.openUrlInExternalBrowser,
                onVideoStarted = { videoUrl, videoId -> viewModel.onVideoStarted(videoUrl, videoId) }
            )
        }
        // The test block only exists when the content names an exercise that was found.
        if (state.jobTestId != null) {
            Text(
                modifier = Modifier.padding(horizontal = paddingScreen, vertical = paddingSmall),
                text = stringResource(R.string.jobDetailScreen_quiz_headline_text),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            // The test description shows only until the test is done.
            if (!state.hasDoneTest) {
                Text(
                    modifier = Modifier.padding(horizontal = paddingScreen),
                    text = stringResource(R.string.jobDetailScreen_quiz_test_description_text),
                    textAlign = TextAlign.Center
                )
            }
            // Label order: a done test shows the restart text, a started one shows continue, and
            // any other shows the test title. The click calls restart only for a done test; a
            // started or fresh test both go to onStartJobTestClicked.
            ColoredLargeButton(
                modifier = Modifier.padding(horizontal = 24.dp, vertical = paddingMedium),
                label = when {
                    state.hasDoneTest -> stringResource(R.string.courseAndQuiz_quizResult_restart_button_text)
                    state.hasBeenStarted -> stringResource(R.string.quizWordingScreen_continueButton_title)
                    else -> state.testTitle.orEmpty()
                },
                color = jobColor,
                onClick = {
                    if (state.hasDoneTest) viewModel.onRestartedJobTestClicked() else viewModel.onStartJobTestClicked()
                }
            )
            // filterNotNull drops null entries of jobTestResultPosts. Each card opens a
            // PostContent destination, with null as the first argument and the post as the second.
            if (showJobTestResult && state.hasDoneTest) {
                state.jobTestResultPosts.filterNotNull().forEach { post ->
                    CardRow(
                        modifier = Modifier.padding(horizontal = paddingScreen, vertical = paddingSmall),
                        onClick = { viewModel.postNavigationDestination(NavigableDestination.PostContent(null, post)) }
                    ) {
                        Text(text = post.title.orEmpty(), fontWeight = FontWeight.Bold, color = jobColor)
                    }
                }
            }
        }
    }
}

/**
 * This is the scroll distance, in pixels, at which the toolbar reaches full opacity.
 */
private const val TOOLBAR_SCROLL_LIMIT_PX = 400
