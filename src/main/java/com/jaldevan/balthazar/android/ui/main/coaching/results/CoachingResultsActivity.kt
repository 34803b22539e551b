/*
 * Renders coaching results from the DataState held by a CoachingResultsViewModel: a loader while
 * loading or before the first value arrives, result sections once loading completes, and an empty
 * state when there are no results. CoachingResultsScreen is the full-screen entry point with the
 * library book switcher and its own error view. CoachingResultsSubScreenForMember is an embeddable
 * variant that starts the load itself and lets the caller supply the empty content. Both hand
 * completed data to SectionResults, which draws, for each root category type, a chart of average
 * grades and a pair of top and flop cards. Clicks on those cards go back to
 * viewModel.onCardTopFlopClicked.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.results

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel

import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.components.TextThemed
import com.jaldevan.balthazar.android.ui.core.compose.components.SectionTitleText
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.components.toAnnotatedStringFontSize
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorDividerLight
import com.jaldevan.balthazar.android.ui.core.compose.theme.greenyBlue
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.red
import com.jaldevan.balthazar.android.ui.core.compose.theme.royalPurple
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.coaching.CoachingViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherLayout

import kotlin.math.roundToInt

/**
 * Full-screen results view. It only observes the view model's state and never starts a load
 * itself, so whatever loading is needed has to be triggered elsewhere.
 */
@Composable
fun CoachingResultsScreen(viewModel: CoachingResultsViewModel) {
    // The state is null until the LiveData emits its first value, so null is handled the same way
    // as Loading.
    val dataState: DataState<CoachingResultsData>? by viewModel.getDataState().observeAsState()
    when (dataState) {
        // The book switcher stays visible above the spinner, so the layout does not jump when the
        // results arrive.
        DataState.Loading, null -> {
            Column(
                modifier = Modifier.supportWideScreen(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                LibraryBookSwitcherLayout(
                    modifier = Modifier.padding(top = paddingSmall)
                )
                ScreenLoading()
            }
        }

        is DataState.Completed -> {
            // The explicit cast is needed because a delegated `by` property cannot be smart-cast
            // inside the `when` branch.
            val data = (dataState as DataState.Completed<CoachingResultsData>).result
            if (data.resultsByType.isNotEmpty()) {
                // Only this branch scrolls; the loading and empty branches use a fixed Column so
                // ErrorView can fill the remaining size.
                Column(
                    modifier = Modifier
                        .supportWideScreen()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    LibraryBookSwitcherLayout(
                        modifier = Modifier.padding(vertical = paddingSmall)
                    )
                    Column(
                        modifier = Modifier.padding(horizontal = paddingMedium),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The main screen always shows the logged member's own results, so
                        // isForAnotherMember is false here. The Category passed to the click
                        // lambda is ignored.
                        SectionResults(
                            data = data,
                            isForAnotherMember = false,
                            onCardTopFlopClicked = { _, topFlopResult ->
                                viewModel.onCardTopFlopClicked(
                                    topFlopResult
                                )
                            }
                        )
                    }
                }
            } else {
                // An empty resultsByType map counts as "no results", even though the state is
                // Completed.
                Column(
                    modifier = Modifier.supportWideScreen(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    LibraryBookSwitcherLayout(
                        modifier = Modifier.padding(
                            top = paddingSmall
                        )
                    )
                    // The error view's button forwards to viewModel.onNoResultsButtonClicked.
                    ErrorView(
                        modifier = Modifier.fillMaxSize(),
                        iconResId = R.drawable.sad,
                        title = stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.courseAndQuizDisciplineListScreen_no_content_error_title),
                        message = stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.resultsScreen_quiz_noResults_description_text),
                        buttonLabelResId = com.jaldevan.testsdefrancaisv2.R.string.favoritesScreen_emptyView_action_title,
                        onButtonClicked = viewModel::onNoResultsButtonClicked
                    )
                }
            }
        }

        else -> {}
    }
}

/**
 * Embeddable results block for one member. Unlike the full screen, it starts loading on its own
 * and draws a fixed-height loader instead of a full-screen one.
 */
@Composable
fun CoachingResultsSubScreenForMember(
    memberId: String?,
    libraryBookId: String?,
    isLoggedMember: Boolean,
    fakeResults: Boolean,
    lastSyncRequestedForProgressionsV2Timestamp: Long?,
    showReloadButton: Boolean = false,
    onReloadButtonClicked: (() -> Unit)? = null,
    emptyResultsComposable: @Composable () -> Unit,
    viewModel: CoachingResultsViewModel = viewModel(factory = CoachingViewModelsFactory()),
) {

    // Hooks the view model's shared states into this composition; this happens before the data
    // state is read.
    viewModel.observeCommonStates()

    val dataState by viewModel.getDataState().observeAsState()

    // The effect reruns only when libraryBookId or the sync timestamp changes. A change to
    // memberId or fakeResults alone does not trigger a new load.
    LaunchedEffect(
        key1 = libraryBookId,
        key2 = lastSyncRequestedForProgressionsV2Timestamp
    ) {
        // Fake mode loads placeholder results for the book and ignores memberId.
        if (fakeResults) {
            viewModel.loadFakeResults(libraryBookId)
        } else {
            // The third argument is true whenever a sync timestamp is present. For example, null
            // gives false and any Long value gives true.
            viewModel.loadResults(
                memberId,
                libraryBookId,
                lastSyncRequestedForProgressionsV2Timestamp != null
            )
        }

    }

    // Any other DataState, such as an error, renders nothing here.
    when (dataState) {
        DataState.Loading, null -> {
            // A minimum height of 300dp keeps room for the results while the loader is showing.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 300.dp)
                    .padding(
                        top = paddingSmall,
                        bottom = paddingMedium
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The loader is centered inside that reserved box.
                LoaderView()
            }
        }

        is DataState.Completed -> {

            // The cast is needed here for the same reason as in the full screen: the `by` property
            // cannot be smart-cast.
            val data = (dataState as DataState.Completed<CoachingResultsData>).result
            // The caller decides what an empty result looks like.
            if (data.resultsByType.isEmpty()) {
                emptyResultsComposable()
            } else {
                // Results for any member other than the logged one use the alternate top/flop
                // title. fakeResults also changes how the radar chart scales values.
                SectionResults(
                    data = data,
                    isForAnotherMember = !isLoggedMember,
                    onCardTopFlopClicked = { _, topFlopResult ->
                        viewModel.onCardTopFlopClicked(topFlopResult)
                    },
                    isFakeScores = fakeResults,
                    showReloadButton = showReloadButton,
                    onReloadButtonClicked = onReloadButtonClicked
                )
            }
        }

        else -> {}
    }
}


/**
 * Draws one block per entry of resultsByType, in the map's iteration order. Each block has the
 * chart, a spacer, and the top/flop cards for that root category.
 */
@Composable
private fun SectionResults(
    data: CoachingResultsData,
    isForAnotherMember: Boolean,
    onCardTopFlopClicked: (Category, TopFlopResult) -> Unit,
    isFakeScores: Boolean = false,
    showReloadButton: Boolean = false,
    onReloadButtonClicked: (() -> Unit)? = null,
) {
    // Type headings are shown only when there are at least two types. With a single type, the
    // blocks start directly with the chart title.
    val isMultipleTabs = data.resultsByType.size > 1

    for (resultByType in data.resultsByType) {
        // The key is a Category. It serves as both the heading source and the lookup key into
        // topFlopByType.
        val rootCategoryType = resultByType.key
        // A null title on the key becomes an empty heading rather than being skipped.
        if (isMultipleTabs) {
            Text(
                text = resultByType.key.title.orEmpty(),
                modifier = Modifier.padding(top = 24.dp, bottom = 10.dp),
                fontSize = 24.sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.ExtraBold,
            )
        }
        // The reload flags are passed to every type's chart, so each block gets its own reload
        // button when enabled.
        SectionResultsCharts(resultByType.value, isFakeScores, showReloadButton, onReloadButtonClicked)
        Spacer(modifier = Modifier.size(paddingSmall))
        // A type missing from topFlopByType gives null for both cards, and
        // SectionResultsAndTopFlop then draws nothing.
        val topAndFlop = data.topFlopByType[rootCategoryType]
        // The trailing lambda adds the current type's Category to the clicked result before
        // calling onCardTopFlopClicked.
        SectionResultsAndTopFlop(
            topAndFlop?.first,
            topAndFlop?.second,
            isForAnotherMember
        ) { topFlopResult ->
            onCardTopFlopClicked(rootCategoryType, topFlopResult)
        }
        Spacer(modifier = Modifier.size(paddingMedium))
    }
}

/**
 * Draws the average-grade title and a card whose content depends on how many categories there are.
 */
@Composable
private fun SectionResultsCharts(disciplineResultsByCategory: Map<String, CategoryMemberProgression>,
                                 isFakeScores: Boolean,
                                 showReloadButton: Boolean = false,
                                 onReloadButtonClicked: (() -> Unit)? = null,
) {
    // Both branches use the same title and icon; the only difference is the trailing reload
    // button.
    if(showReloadButton) {
        SectionTitleText(
            label = stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.coachingScreen_disciplineAverageGradesCard_title_text),
            startIconResourceId = R.drawable.ic_stats,
            endContent = {
                FilledIconButton(
                    onClick = remember(onReloadButtonClicked) { { onReloadButtonClicked?.invoke() } },
                    modifier = Modifier.padding(start = 12.dp)
                        .size(24.dp),
                    colors = IconButtonDefaults.filledIconButtonColors(containerColor = AppTheme.alternateColor)
                ) {
                    Icon(ImageVector.vectorResource(R.drawable.ic_reload), contentDescription = "Reload icon")
                }
            }
        )
    } else {
        SectionTitleText(
            label = stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.coachingScreen_disciplineAverageGradesCard_title_text),
            startIconResourceId = R.drawable.ic_stats
        )
    }
    CardView(
        modifier = Modifier.fillMaxWidth(),
        content = {
            // Three or more categories are drawn as a radar chart, fewer are listed as rows
            if (disciplineResultsByCategory.size >= 3) {

                // The chart is a classic View embedded in Compose. It is built once in the
                // factory, and update then only replays the animations and redraws; the data is
                // not rebuilt there.
                AndroidView(
                    modifier = Modifier.fillMaxWidth(),
                    factory = { context ->
                        RadarChart(context).apply {
                            // Labels are collected in the same order as the entries, so index i on
                            // the x axis names entry i.
                            val labels  : MutableList<String?> = mutableListOf()
                            // The label passed to the data set is not shown, because the legend is
                            // disabled below.
                            val dataSet = RadarDataSet(disciplineResultsByCategory.map { resultByCategory ->
                                labels.add(resultByCategory.value.category?.title)
                                // A real average is halved and a fake one multiplied by 0.6. For
                                // example, 30 gives 15 when real and 18 when fake. The map key is
                                // attached as the entry's data object.
                                RadarEntry((if(isFakeScores) resultByCategory.value.averageScoreExerciseFinished*0.6f else resultByCategory.value.averageScoreExerciseFinished*0.5f) ?: 0f, resultByCategory.key)
                            }, "Test1").apply {
                                color = royalPurple.toArgb()
                                fillColor = royalPurple.toArgb()
                                setDrawFilled(true)
                                // Fill alpha uses the chart library's 0 to 255 range, so 180 is a
                                // mostly opaque fill.
                                fillAlpha = 180
                                lineWidth = 2f
                                isDrawHighlightCircleEnabled = true
                                // A touched entry shows a highlight circle but no crosshair lines.
                                setDrawHighlightIndicators(false)
                                valueTextSize = 10f
                            }
                            this.data = RadarData(dataSet).apply {
                                setValueFormatter(object: ValueFormatter() {
                                    // Each point is labelled as a rounded score over 20, padded to
                                    // two digits. For example, 7.4 shows "07/20" and 15 shows
                                    // "15/20".
                                    override fun getRadarLabel(radarEntry: RadarEntry?): String {
                                        val score     = radarEntry?.value ?: 0f
                                        val maxScore   = 20f
                                        // The default locale decides which digits are used in the
                                        // label.
                                        return String.format(java.util.Locale.getDefault(), "%02d/%d", Math.round(score), maxScore.toInt())
                                    }
                                })
                                setValueTextSize(8f)
                                setValueTextColor(Color.Black.toArgb())
                                setDrawValues(true)
                            }

                            this.description.isEnabled = false

                            // The x value of each axis position is rounded to an index into
                            // labels. A category with a null title falls back to the numeric value
                            // as text.
                            this.xAxis.valueFormatter = object : IndexAxisValueFormatter() {
                                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                                    return labels[value.roundToInt()] ?: value.toString()
                                }
                            }
                            this.webLineWidth = 0.5f
                            this.webLineWidthInner = 0.5f

                            val labelColor = Color.Black
                            this.xAxis.textColor = labelColor.toArgb()
                            // With false, the label count is a target rather than a forced count,
                            // so the library may place a different number of labels.
                            this.xAxis.setLabelCount(5, false)
                            this.yAxis.setLabelCount(5, false)
                            this.yAxis.textColor = labelColor.toArgb()
                            // The radial axis is fixed at 0 to 20, so the scale does not follow
                            // the data. This matches the 20 used as the maximum in the value
                            // labels.
                            this.yAxis.axisMinimum = 0f
                            // Values above 20 after scaling are not shown on a larger scale; the
                            // axis stays at this maximum.
                            this.yAxis.axisMaximum = 20f


                            this.legend.isEnabled = false
                        }
                    },
                    update = {
                        it.animateY(500)
                        it.animateX(500)
                        it.invalidate()
                    }
                )
            } else {

                // This branch draws one row per category, with the title on the left and the
                // formatted average on the right.
                for(resultByCategory in disciplineResultsByCategory) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(vertical = 5.dp)
                    ) {
                        // The weight makes the title take all the width the score does not use,
                        // which pushes the score to the end of the row.
                        Text(
                            text = resultByCategory.value.category?.title.orEmpty() + " :",
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.weight(1f)
                        )
                        Spacer(modifier = Modifier.size(paddingSmall))
                        // The raw average is passed unscaled to FlavorUtils.getDisplayScore,
                        // unlike the radar branch, which halves it or multiplies it by 0.6.
                        TextThemed(
                            FlavorUtils.getDisplayScore(resultByCategory.value.averageScoreExerciseFinished),
                            fontSize = 16.sp
                        )
                    }
                }
            }
        }
    )
}

/**
 * Draws the top/flop title and two equal-width cards. It draws nothing, not even the title, unless
 * both results are present.
 */
@Composable
private fun SectionResultsAndTopFlop(topResult: TopFlopResult?,
                                     flopResult: TopFlopResult?,
                                     isForAnotherMember: Boolean,
                                     onChapterClicked: (TopFlopResult) -> Unit) {

    if (topResult != null && flopResult != null) {
        // The title wording depends on whether the results belong to another member or to the
        // logged member.
        val title = if(isForAnotherMember) stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.family_childMember_topFlop_title) else  stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.resultsScreen_courseAndQuiz_top_and_flop_card_title_text)
        SectionTitleText(
            label = title,
            startIconResourceId = R.drawable.ic_top_flop
        )

        // The IntrinsicSize.Max height, together with fillMaxHeight in each card, makes both cards
        // as tall as the taller one.
        Row(
            horizontalArrangement = Arrangement.spacedBy(paddingMedium),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.height(IntrinsicSize.Max)
        ) {
            // The best result goes on the left and uses the positive score color.
            CardTopFlop(Modifier.weight(1f),
                topResult,
                isTop = true
            ) {
                onChapterClicked(topResult)
            }

            // The weakest result goes on the right and uses the negative score color.
            CardTopFlop(Modifier.weight(1f),
                flopResult,
                isTop = false
            ) {
                onChapterClicked(flopResult)
            }
        }
    }
}

/**
 * Draws a clickable card with a rounded category chip at the top and, below it, the result title
 * and its score. A null result draws nothing.
 */
@Composable
private fun CardTopFlop(
    modifier: Modifier,
    topFlopResult: TopFlopResult?,
    isTop: Boolean,
    onClick: () -> Unit
) {
    topFlopResult?.let {
        CardView(
            modifier = modifier.fillMaxHeight(),
            onClick = onClick,
            content = {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .wrapContentHeight()
                        .background(
                            color = colorDividerLight,
                            shape = RoundedCornerShape(22.dp)
                        ),
                ) {
                    // The icon id is null when the category or its icon is missing. It is passed
                    // on to MediaImage unchanged.
                    val categoryIconId = topFlopResult.disciplineCategory?.icon?.id
                    MediaImage(
                        Modifier
                            .sizeIn(maxWidth = 24.dp, maxHeight = 18.dp)
                            .padding(start = 12.dp),
                        categoryIconId,
                        AppTheme.buttonIconColor
                    )
                    // The category name is limited to three lines and ends with an ellipsis when
                    // longer.
                    Text(
                        text = topFlopResult.disciplineCategory?.title.orEmpty(),
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                        modifier = Modifier.padding(start = 6.dp, top = 6.dp, bottom = 6.dp, end = 12.dp),
                    )
                }
                Spacer(modifier = Modifier.size(8.dp))
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxHeight(),
                ) {
                    // The weight lets the title shrink and ellipsize, so the score on the right is
                    // always given space.
                    Text(
                        text = topFlopResult.title.orEmpty(),
                        modifier = Modifier.weight(1f),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        fontStyle = FontStyle.Italic,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3
                    )
                    // scoreOver100 is formatted by FlavorUtils.getDisplayScore, and "/20" is
                    // appended at 14sp after the 24sp score. The color is greeny blue for the top
                    // card and red for the flop card.
                    Text(
                        text = toAnnotatedStringFontSize(FlavorUtils.getDisplayScore(topFlopResult.scoreOver100), "/20", 14.sp),
                        color = if (isTop) greenyBlue else red,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.ExtraBold,
                        modifier = Modifier.padding(start = 8.dp, end = 0.dp)
                    )
                }
            }
        )
    }
}
