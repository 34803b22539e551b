package com.jaldevan.balthazar.android.ui.main.coaching.indicators

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LastBaseline
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonHorizontal
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRowCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.TextAnimatedIntValue
import com.jaldevan.balthazar.android.ui.core.compose.components.TextLoaderAnimated
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.appFontFamily
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.core.utils.TipkitCompose
import com.jaldevan.balthazar.android.ui.core.utils.TipkitID
import com.jaldevan.balthazar.android.ui.core.utils.TipkitManager
import com.jaldevan.balthazar.android.ui.main.coaching.CoachingViewModelsFactory

/**
 * Font padding is removed and line height trimmed at both ends so value and unit texts of
 * different sizes align by baseline without extra space.
 */
private val indicatorValueTextStyle = TextStyle(
    fontSize = 19.sp, fontWeight = FontWeight.ExtraBold,
    fontFamily = appFontFamily,
    platformStyle = PlatformTextStyle(includeFontPadding = false),
    lineHeightStyle = LineHeightStyle(
        alignment = LineHeightStyle.Alignment.Bottom,
        trim = LineHeightStyle.Trim.Both
    )
)

@Composable
fun CoachingIndicatorSection(
    viewModel: CoachingIndicatorsComposeViewModel = viewModel(factory = CoachingViewModelsFactory()),
    isMainContentSchoolYear: Boolean,
) {
    val context = LocalContext.current

    // observeAsState starts at null, which the cards render as loading.
    val totalStudyTimeData by viewModel.getTotalStudyTimeData().observeAsState()
    val averageGradeData by viewModel.getAverageGradeData().observeAsState()
    val rankingData by viewModel.getRankingData().observeAsState()
    val percentReadyData by viewModel.getPercentReadyData().observeAsState()
    val percentReadyDialogVisible = remember {
        mutableStateOf(false)
    }
    val averageGradeDialogVisible = remember {
        mutableStateOf(false)
    }
    val nomadPlusLibraryButtonState by viewModel.getNomadPlusLibraryButtonData().observeAsState()
    val isCoachingIndicatorsEnabled = viewModel.isCoachingIndicatorsEnabled()
    val isLibraryAvailable = viewModel.isLibraryAvailable()

    // The section is shown if indicators are enabled, the library is available, or the for-you
    // button is requested. Otherwise nothing here is composed and the tip is not queued.
    if (isCoachingIndicatorsEnabled
        || isLibraryAvailable
        || nomadPlusLibraryButtonState?.displayForYouButton == true
    ) {

        // remember keeps the same bubble state across recompositions, so the tip built below
        // always points at it.
        val tipkitStatsBubble = remember {
            mutableStateOf(TipkitManager.initTipkitComposeState(null))
        }
        val tipkitCompose = TipkitCompose(
            tipkitId = TipkitID.TIP_STATS,
            tipkitBubbleViewState = tipkitStatsBubble.value,
            title = stringResource(id = R.string.tip_courseAndQuiz_statistics_title),
            text = stringResource(id = R.string.tip_courseAndQuiz_statistics_description),
            iconResId = R.drawable.ic_tipkit_stats,
        )
        // Keyed on Unit, this runs once each time the section enters composition, so the tip is
        // queued only once per entry.
        LaunchedEffect(Unit) {
            TipkitManager.addTipkitComposeToQueue(tipkitCompose)
            TipkitManager.startTipkitsDisplayForScreen(
                context,
                null,
                4000,
            )
        }

        Column(
            modifier = Modifier.padding(
                start = paddingSmall, top = paddingSmall,
                end = paddingSmall, bottom = 0.dp
            )
        ) {
            if (isCoachingIndicatorsEnabled) {
                CoachingIndicatorsLayout(
                    studyTimeData = totalStudyTimeData,
                    averageGradeData = averageGradeData,
                    rankingData = rankingData,
                    percentReadyData = percentReadyData,
                    onStudyTimeCardClicked = {
                        context.navigateTo(NavigableDestination.CoachingStatsDetails)
                    },
                    onAverageCardClicked = {
                        averageGradeDialogVisible.value = true
                    },
                    onRankingCardClicked = {
                        viewModel.onRankingButtonClicked()
                    },
                    onPercentReadyCardClicked = {
                        percentReadyDialogVisible.value = true
                    },
                    onStatsButtonClicked = {
                        viewModel.onStatsButtonClicked()
                    },
                    tipkitStats = tipkitCompose
                )
            }

            // Both buttons share this weighted modifier, so when both are shown they split the row
            // width equally.
            val forYouButtonModifier = Modifier
                .fillMaxHeight()
                .padding(top = 0.dp, bottom = 12.dp)
                .weight(1f)
            nomadPlusLibraryButtonState?.let { buttonData ->
                if (buttonData.displayForYouButton
                    || !buttonData.nomadPlusLibraryButtonTitle.isNullOrEmpty()
                ) {
                    // IntrinsicSize.Max lets both buttons fill the height of the taller one.
                    Row(
                        modifier = Modifier
                            .height(IntrinsicSize.Max)
                            .padding(top = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.Top,
                    ) {
                        if (buttonData.displayForYouButton) {
                            Box(
                                modifier = forYouButtonModifier,
                                contentAlignment = Alignment.TopStart
                            ) {
                                ColoredButton(
                                    title = stringResource(id = R.string.courseAndQuizDisciplineListScreen_mainContent_forYou_title),
                                    description = stringResource(id = R.string.courseAndQuizDisciplineListScreen_mainContent_forYou_text),
                                    iconResourceId = R.drawable.ic_planning_empty,
                                    iconMediaId = null,
                                    backgroundColor = colorRedButton,
                                    onClicked = {
                                        viewModel.onForYouButtonClicked()
                                    }
                                )
                            }
                        }
                        // The library button needs both the availability flag and a non-empty
                        // title. A title alone keeps the row but not this button.
                        if (isLibraryAvailable && !buttonData.nomadPlusLibraryButtonTitle.isNullOrEmpty()) {
                            Box(
                                modifier = forYouButtonModifier,
                                contentAlignment = Alignment.TopStart
                            ) {
                                ColoredButton(
                                    title = buttonData.nomadPlusLibraryButtonTitle,
                                    description = buttonData.nomadPlusLibraryButtonDescription,
                                    iconResourceId = null,
                                    iconMediaId = buttonData.nomadPlusLibraryButtonIcon,
                                    backgroundColor = AppTheme.alternateColor,
                                    onClicked = {
                                        viewModel.onNomadPlusButtonClicked()
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // This dialog is composed even when the section above is hidden, and it shows only while its
    // flag is true. Missing data gives an empty book name and a study time of 0.
    PercentReadyInformationDialog(
        showDialog = percentReadyDialogVisible,
        libraryBookName = percentReadyData?.libraryBookName,
        totalStudyTimeForContent = percentReadyData?.totalStudyTimeForMainContent ?: 0,
        isMainContentSchoolYear = isMainContentSchoolYear,
    )

    // This dialog is composed only once average data exists. Tapping the average card before then
    // leaves the flag true, so the dialog opens as soon as the data arrives.
    averageGradeData?.let { averageGradeUIState ->
        AverageGradeInformationDialog(
            fromContext = context,
            showDialog = averageGradeDialogVisible,
            libraryBookName = averageGradeUIState.libraryBookName,
            isMainContentSchoolYear = averageGradeUIState.isMainContentSchoolYear,
            averageGradeByDisciplineDetailsToDisplay = averageGradeUIState.mapAverageGradeByDiscipline,
            gradeSimulatorFormId = averageGradeUIState.gradeSimulatorId,
            gradeSimulatorButtonLabel = averageGradeUIState.gradeSimulatorButtonLabel,
            onStatsButtonClicked = { viewModel.onStatsButtonClicked() },
            onGradeSimulatorButtonClicked = { viewModel.onGradeSimulatorButtonClicked() }
        )
    }
}

@Composable
private fun PercentReadyInformationDialog(
    showDialog: MutableState<Boolean>,
    libraryBookName: String?,
    totalStudyTimeForContent: Long,
    isMainContentSchoolYear: Boolean,
) {

    SimpleDialog(
        showDialog = showDialog,
        message = stringResource(
            id = if (isMainContentSchoolYear) {
                // The string is formatted with the book name, or empty when it is null, and the
                // formatted study time.
                R.string.statsScreen_ready_detail_schoolYear
            } else {
                R.string.statsScreen_ready_detail_notSchoolYear
            },
            libraryBookName ?: "",
            FormatUtils.getFormattedHoursMinutesForStudyTime(
                LocalContext.current,
                totalStudyTimeForContent,
                startingFromMinutes = 60
            )
        )
    )
}

@Composable
fun CoachingIndicatorsLayout(
    studyTimeData: CoachingIndicatorUIState.TotalStudyTime?,
    averageGradeData: CoachingIndicatorUIState.AverageGrade?,
    rankingData: CoachingIndicatorUIState.RankingData?,
    percentReadyData: CoachingIndicatorUIState.PercentReady?,
    onStudyTimeCardClicked: () -> Unit,
    onAverageCardClicked: () -> Unit,
    onRankingCardClicked: () -> Unit,
    onPercentReadyCardClicked: () -> Unit,
    onStatsButtonClicked: () -> Unit,
    tipkitStats: TipkitCompose,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {

        // The modifier is built inside RowScope so that weight applies to this Row's children.
        val indicatorModifier = Modifier
            .weight(1f)
            .fillMaxHeight()

        CoachingIndicatorView(
            iconResId = R.drawable.ic_indicator_minutes,
            additionalBeforeValueContent = {
                if (studyTimeData != null && studyTimeData.totalStudyTimeHours > 0) {
                    Text(
                        text = studyTimeData.totalStudyTimeHours.toString(),
                        modifier = Modifier
                            .alignBy(LastBaseline),
                        style = indicatorValueTextStyle,
                    )
                    Text(
                        text = stringResource(R.string.common_duration_hour_separator),
                        modifier = Modifier
                            .padding(end = 1.dp)
                            .alignBy(LastBaseline),
                        fontSize = 11.sp,
                        style = indicatorValueTextStyle,
                    )
                }
            },
            value = studyTimeData?.totalStudyTimeMinutes,
            unitText = if (studyTimeData != null && studyTimeData.totalStudyTimeHours > 0) {
                ""
            } else {
                stringResource(id = R.string.common_unit_time_min_short)
            },
            label = stringResource(id = R.string.statsScreen_studyTime),
            modifier = indicatorModifier,
            onClicked = {
                onStudyTimeCardClicked()
            }
        )

        // A negative average is shown as a dash
        val score: Int? = when {
            // A negative average becomes -1, which the indicator view draws as a dash with no
            // unit. Null data stays null, so the card shows the loader instead.
            averageGradeData != null && averageGradeData.globalAverage >= 0F -> {
                // The display score must be an integer, optionally followed by "/20", or toInt
                // throws. For example "14/20" gives 14.
                FlavorUtils.getDisplayScore(averageGradeData.globalAverage).removeSuffix("/20").toInt()
            }
            averageGradeData != null -> {
                -1
            }
            else -> {
                null
            }
        }
        CoachingIndicatorView(
            iconResId = R.drawable.ic_indicator_score_global,
            value = score,
            unitText = if (score == null || score < 0) {
                ""
            } else {
                " / 20"
            },
            valueWith2Digits = true,
            label = stringResource(id = R.string.statsScreen_averageGrade),
            modifier = indicatorModifier,
            onClicked = {
                onAverageCardClicked()
            }
        )
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {

        val percentReady = percentReadyData?.let {
            val value = percentReadyData.percentReady ?: 0F
            // A positive percentage below 1 is raised to 1, so a little progress never reads as
            // 0%. Larger values are truncated, for example 0.4 gives 1 and 37.8 gives 37. A null
            // percentReady counts as 0.
            if (value > 0) {
                maxOf(1F, value).toInt()
            } else {
                0
            }
        }

        // Both the percent card and the ranking card use this weight, so they share the row
        // equally with the stats button when it is present.
        val indicatorModifier = Modifier
            .weight(1f)
            .fillMaxHeight()

        CoachingIndicatorView(
            value = percentReady,
            unitText = "%",
            label = stringResource(id = R.string.statsScreen_ready_default),
            modifier = indicatorModifier,
            onClicked = {
                onPercentReadyCardClicked()
            }
        )

        // The stats button takes the same weighted half of the row as an indicator card.
        if (percentReadyData?.displayStatsButtonInsideCoachingIndicators == true) {
            TipkitManager.withTipkitCompose(
                tipkitCompose = tipkitStats,
                composableModifier = Modifier.weight(1f).fillMaxHeight(),
            ) {
                ButtonInCoachingIndicators(
                    modifier = Modifier.fillMaxWidth(),
                    iconResId = R.drawable.ic_stats,
                    label = stringResource(id = R.string.courseAndQuizDisciplineListScreen_statsButton_text),
                    onClicked = onStatsButtonClicked
                )
            }
        }

        // With no ranking data the ranking card is left out entirely rather than showing a loader.
        rankingData?.let { ranking ->
            CoachingIndicatorView(
                iconResId = R.drawable.ic_indicator_school_ranking,
                value = ranking.userRank,
                unitText = ranking.userRankSuffix?.removePrefix(ranking.userRank.toString()) ?: "",
                label = ranking.userSchoolName ?: "",
                modifier = indicatorModifier,
                onClicked = {
                    onRankingCardClicked()
                }
            )
        }
    }

    // Comparing with false keeps the full-width button hidden while percentReadyData is null. The
    // stats button therefore appears in exactly one place: inside the row, below it, or nowhere.
    if (percentReadyData?.displayStatsButtonInsideCoachingIndicators == false) {
        ButtonHorizontal(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .defaultMinSize(minHeight = 36.dp),
            iconResId = R.drawable.ic_stats,
            label = stringResource(id = R.string.courseAndQuizDisciplineListScreen_statsButton_text),
            onClicked = onStatsButtonClicked
        )
    }
}

@Composable
fun CoachingIndicatorView(
    @DrawableRes
    iconResId: Int? = null,
    additionalBeforeValueContent: @Composable (RowScope.() -> Unit)? = null,
    value: Int? = null,
    valueWith2Digits: Boolean = false,
    unitText: String,
    label: String,
    modifier: Modifier = Modifier,
    onClicked: () -> Unit
) {
    CardView(
        modifier = modifier,
        onClicked = onClicked,
        roundedCornersDp = 10.dp,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {

            if (iconResId != null) {
                Icon(
                    painter = painterResource(id = iconResId),
                    contentDescription = null,
                    modifier = Modifier.size(36.dp),
                    tint = AppTheme.themedComponentColor,
                )
            } else {
                // With no icon the ring stands in for it. With no value a 36dp spacer keeps the
                // text aligned with the other cards.
                if (value != null) {
                    Box() {
                        // Material3 clamps progress to 0..1, so 100F draws a full grey ring as the
                        // track behind the value ring.
                        CircularProgressIndicator(
                            progress = 100F,
                            modifier = Modifier.size(36.dp),
                            color = Color(0xFFE9E9E9),
                            strokeWidth = 5.dp
                        )
                        // The value is read as a percentage, for example 37 fills 0.37 of the
                        // ring.
                        CircularProgressIndicator(
                            progress = value.toFloat() / 100F,
                            modifier = Modifier.size(36.dp),
                            color = AppTheme.themedComponentColor,
                            strokeWidth = 5.dp
                        )
                    }

                } else {
                    Spacer(Modifier.size(36.dp))
                }
            }

            Spacer(Modifier.size(8.dp))
            Column() {

                // A null value means the data has not loaded yet, so an animated loader replaces
                // the value and unit.
                if (value != null) {
                    Row(verticalAlignment = Alignment.Top) {

                        // The extra content sits in the same Row as the value, so
                        // alignBy(LastBaseline) lines up hours, value and unit on one baseline.
                        additionalBeforeValueContent?.invoke(this)

                        // Only negative values show a dash; 0 is drawn as a number.
                        if (value >= 0) {
                            TextAnimatedIntValue(
                                toValue = value,
                                textStyle = indicatorValueTextStyle,
                                modifier = Modifier
                                    .padding(0.dp)
                                    .alignBy(LastBaseline),
                                valueWith2Digits = valueWith2Digits,
                            )
                        } else {
                            Text(
                                text = " — ",
                                modifier = Modifier
                                    .padding(0.dp)
                                    .alignBy(LastBaseline),
                                style = indicatorValueTextStyle,
                            )
                        }

                        Text(
                            text = unitText,
                            modifier = Modifier
                                .padding(start = 2.dp)
                                .alignBy(LastBaseline),
                            fontSize = 11.sp,
                            style = indicatorValueTextStyle,
                        )
                    }
                } else {
                    TextLoaderAnimated(
                        textStyle = indicatorValueTextStyle,
                    )
                }

                // Label text also drops font padding and uses a 1em line height, keeping the card
                // compact under the value.
                Text(
                    text = label,
                    modifier = Modifier.padding(top = 0.dp),
                    fontSize = 10.sp,
                    lineHeight = 1.em,
                    style = LocalTextStyle.current.copy(
                        platformStyle = PlatformTextStyle(includeFontPadding = false)
                    ),
                )
            }
        }
    }
}

@Composable
private fun ButtonInCoachingIndicators(
    modifier: Modifier = Modifier,
    @DrawableRes
    iconResId: Int,
    label: String,
    onClicked: (() -> Unit)?,
) {
    CardRowCentered(
        modifier = modifier,
        roundedCornersDp = 10.dp,
        onClicked = onClicked,
    ) {
        Icon(
            painter = painterResource(id = iconResId),
            contentDescription = label,
            modifier = Modifier.size(34.dp),
            tint = AppTheme.themedComponentColor,
        )
        Spacer(Modifier.size(8.dp))
        Text(
            text = label,
            fontSize = 10.sp,
            lineHeight = 1.em,
        )
    }
}

@Composable
@Preview
private fun previewCoachingIndicatorView() {
    AppTheme {
        Row(Modifier.height(100.dp)) {
            CoachingIndicatorView(
                iconResId = R.drawable.ic_indicator_minutes,
                value = 22,
                unitText = stringResource(id = R.string.common_unit_time_min_short),
                label = stringResource(id = R.string.statsScreen_studyTime),
                modifier = Modifier
                    .width(135.dp)
                    .fillMaxHeight(),
                onClicked = {

                }
            )
        }
    }
}

@Composable
@Preview
private fun previewCoachingIndicatorWithProgressView() {
    AppTheme {
        Row(Modifier.height(100.dp)) {
            CoachingIndicatorView(
                iconResId = null,
                value = 22,
                unitText = "%",
                label = stringResource(id = R.string.statsScreen_studyTime),
                modifier = Modifier
                    .width(135.dp)
                    .fillMaxHeight(),
                onClicked = {

                }
            )
        }
    }
}

@Composable
@Preview
private fun previewButtonAsIndicator() {
    AppTheme {
        Column(Modifier) {
            ButtonInCoachingIndicators(
                iconResId = R.drawable.ic_indicator_company,
                label = stringResource(id = R.string.courseAndQuizDisciplineListScreen_statsButton_text),
                onClicked = { },
            )
        }
    }
}

@Composable
private fun AverageGradeInformationDialog(
    fromContext: Context? = null,
    showDialog: MutableState<Boolean>,
    libraryBookName: String?,
    isMainContentSchoolYear: Boolean,
    averageGradeByDisciplineDetailsToDisplay: Map<Category, Float>,
    gradeSimulatorFormId: String?,
    gradeSimulatorButtonLabel: String?,
    onStatsButtonClicked: () -> Unit,
    onGradeSimulatorButtonClicked: () -> Unit
) {
    // The Dialog is composed only while the flag is true, and dismissing it clears the flag.
    if (showDialog.value) {
        Dialog(
            onDismissRequest = {
                showDialog.value = false
            },
        ) {
            // Dialog content runs in its own window, so LocalContext is provided again with the
            // caller's context. Without a caller context it falls back to the dialog's own.
            CompositionLocalProvider(
                LocalContext provides (fromContext ?: LocalContext.current),
            ) {
                AverageGradeInformationDialogContent(
                    isMainContentSchoolYear = isMainContentSchoolYear,
                    libraryBookName = libraryBookName,
                    gradeSimulatorFormId = gradeSimulatorFormId,
                    gradeSimulatorButtonLabel = gradeSimulatorButtonLabel,
                    averageGradeByDisciplineDetailsToDisplay = averageGradeByDisciplineDetailsToDisplay,
                    showDialog = showDialog,
                    onGradeSimulatorButtonClicked = onGradeSimulatorButtonClicked,
                    onStatsButtonClicked = onStatsButtonClicked
                )
            }
        }
    }
}

@Composable
private fun ColoredButton(
    title: String?,
    description: String?,
    @DrawableRes
    iconResourceId: Int?,
    iconMediaId: String?,
    backgroundColor: Color,
    onClicked: () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxHeight()
    ) {
        CardView(
            onClicked = onClicked,
            modifier = Modifier
                .defaultMinSize(minHeight = 90.dp)
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(top = 7.dp),
            backgroundColor = backgroundColor,
            roundedCornersDp = 12.dp
        ) {
            // The end padding keeps the title clear of the 40dp icon overlaid at the top end. A
            // null title shows as empty.
            Text(
                text = (title ?: "").uppercase(),
                modifier = Modifier.padding(top = 4.dp, end = 32.dp),
                color = Color.White,
                fontWeight = FontWeight.ExtraBold,
            )
            Text(
                text = description ?: "",
                color = Color.White,
                modifier = Modifier.padding(top = 4.dp, end = 18.dp, bottom = 8.dp),
                fontSize = 14.sp,
            )
        }

        // This Row is drawn over the card at its top end. The card's 7dp top padding lets the icon
        // rise above the card edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
        ) {
            Spacer(Modifier.weight(1f, true))
            // A media id takes precedence over the drawable. With neither, no icon is drawn.
            if (!iconMediaId.isNullOrEmpty()) {
                MediaImage(
                    modifier = Modifier.size(40.dp),
                    mediaId = iconMediaId,
                )
            } else if (iconResourceId != null) {
                Image(
                    painter = painterResource(iconResourceId),
                    contentDescription = null,
                    alignment = Alignment.TopEnd,
                    modifier = Modifier
                        .width(40.dp)
                        .offset(x = 5.dp, y = -2.dp),
                )
            }
        }
    }
}
