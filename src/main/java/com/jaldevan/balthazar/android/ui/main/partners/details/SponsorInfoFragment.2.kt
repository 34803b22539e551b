package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentManager
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImageWithWhiteRoundedBackground
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.sharedRes.asDp
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.main.jobs.JobQuizAndResultsAndContentView
import com.jaldevan.balthazar.android.ui.main.partners.details.content.SponsorInfoContentWebView
import android.widget.ImageView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun SponsorInfoSchoolScreen(
    viewModel: SponsorInfoViewModel,
    defaultSponsorInfoContentSelectedIndex: Int?,
    onSponsorInfoColorReady: (sponsorColor: String) -> Unit,
    onBackClicked: () -> Unit,
    onShareButtonClicked: (textToShare: String) -> Unit,
    fragmentManager: FragmentManager
) {
    // Stays null until the first emission, and nothing is drawn until then.
    val data by viewModel.dataState.observeAsState()

    val showKeyFigures = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    val headerImageHeightDp = remember { 330 }
    // Keys are section indices and values are their last recorded root Y in px. The map is filled
    // during layout, so it is empty on the first composition.
    val scrollToSectionsPositions = remember { mutableStateOf<MutableMap<Int, Float>?>(mutableMapOf()) }
    val selectedTabIndex = remember { mutableStateOf(0) }
    val firstTabPositionY = remember { mutableStateOf(0) }

    // Initial offset used until the tabs card has been measured once.
    val headerTabsViewHeight = remember { mutableStateOf(300) }
    val toolbarScrollLimitPx = remember { 250.asPx }
    val headerIconsScrollLimitPx = remember { 35.asPx }
    // Picks the tab for the current scroll: the first recorded section whose root Y is still below
    // the scroll value, in the map's insertion order. For example, with {0: 400, 1: 1200, 2: 2000}
    // and a scroll of 900, this gives 1. If no entry matches, it stays 0. Sections add their
    // positions by mutating the map in place, so recomputation is driven by scrollState,
    // firstTabPositionY and data, not by those writes.
    val matchingTabIndex by remember {
        derivedStateOf {
            var matchingIndex = 0
            for (sectionScrollPosition in scrollToSectionsPositions.value!!) {
                if (scrollState.value < sectionScrollPosition.value) {
                    matchingIndex = sectionScrollPosition.key
                    break
                }
            }
            // While the scroll is above the tabs card's root Y, the explicitly selected tab is
            // forced back to the first one.
            if (scrollState.value < firstTabPositionY.value) {
                selectedTabIndex.value = 0
            }
            // A side effect inside the derived state: each recomputation reports the matched
            // section to the view model.
            viewModel.onSponsorInfoSectionScrolled(data?.sponsorInfoContentList?.get(matchingIndex))
            matchingIndex
        }
    }
    val headerIconsAlpha by remember {
        derivedStateOf {
            // Header icons fade out over the first headerIconsScrollLimitPx of scroll. At half
            // that distance the alpha is 0.5, and it is clamped at 0 beyond it.
            1f - scrollState.value.coerceAtMost(headerIconsScrollLimitPx).toFloat() / headerIconsScrollLimitPx
        }
    }
    val toolbarAlpha by remember {
        derivedStateOf {
            // The toolbar fades in over toolbarScrollLimitPx, from 0 at the top to 1 once scrolled
            // that far, mirroring the header icons.
            scrollState.value.coerceAtMost(toolbarScrollLimitPx).toFloat() / toolbarScrollLimitPx
        }
    }

    // Runs once when the screen enters composition. A null index or index 0 is skipped because the
    // page already starts at the top.
    LaunchedEffect(Unit) {
        defaultSponsorInfoContentSelectedIndex?.let { sectionIndex ->
            if (sectionIndex > 0) {
                // Gives the sections time to lay out and record their positions. If the requested
                // section has no position yet, the scroll is skipped, but the tab is still
                // selected and reported.
                delay(500)
                // jump to the requested section and select its tab
                coroutineScope.launch {
                    scrollToSectionsPositions.value?.get(sectionIndex)?.let { sectionPosition ->
                        scrollState.animateScrollTo(sectionPosition.toInt())
                    }
                    selectedTabIndex.value = sectionIndex
                    viewModel.onSponsorInfoSectionScrolled(data?.sponsorInfoContentList?.getOrNull(sectionIndex))
                }
            }
        }
    }

    data?.let { uiState ->
        val sponsorInfo = uiState.sponsorInfoWithMedias?.sponsorInfo
        // Falls back to the theme's alternate colour when parsing yields Color.Unspecified.
        val parsedSponsorInfoColor = Color.parseColor(sponsorInfo?.displayColor)
        val sponsorInfoColor = if (parsedSponsorInfoColor != Color.Unspecified) {
            parsedSponsorInfoColor
        } else {
            AppTheme.alternateColor
        }
        val rowSectionBackgroundColor = sponsorInfoColor.copy(alpha = 0.1f)
        // Reports the raw colour string, not the fallback, and only when it is non-null. This runs
        // on every recomposition of this block.
        uiState.sponsorInfoWithMedias?.sponsorInfo?.displayColor?.let {
            onSponsorInfoColorReady.invoke(it)
        }

        Box(
            modifier = Modifier.supportWideScreen(),
            contentAlignment = Alignment.TopStart,
        ) {
            // The scrolling column is the first child of the Box, so the toolbar and bottom tabs
            // declared after it are drawn on top of it.
            Column(
                modifier = Modifier.verticalScroll(scrollState),
            ) {
                //header image
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier,
                ) {
                    //banner
                    uiState.sponsorInfoWithMedias?.medias?.get(1)?.let { headerImageBigMedia ->
                        Box(
                            contentAlignment = Alignment.TopCenter,
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(headerImageHeightDp.dp)
                        ) {
                            MediaImage(
                                mediaWithFile = headerImageBigMedia,
                                imageHeightDp = headerImageHeightDp,
                                imageScaleType = ImageView.ScaleType.CENTER_CROP,
                                transformation = arrayOf(
                                    ImageTransformations.colorFilterTransformation(
                                        android.graphics.Color.parseColor("#64000000")
                                    )
                                ),
                                modifier = Modifier
                                    .heightIn(headerImageHeightDp.dp)
                                    .fillMaxWidth()
                            )

                            Column(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .align(Alignment.Center),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                MediaImageWithWhiteRoundedBackground(
                                    Modifier
                                        .heightIn(100.dp, 100.dp)
                                        .wrapContentWidth(),
                                    uiState.sponsorInfoWithMedias?.logoMediaFile,
                                    16,
                                    250,
                                    100,
                                )
                                AutoSizeText(
                                    modifier = Modifier
                                        .padding(
                                            paddingMedium,
                                            16.dp,
                                            paddingMedium,
                                            0.dp,
                                        ),
                                    text = sponsorInfo?.title?.uppercase() ?: "",
                                    color = Color.White,
                                    fontSize = 22.sp,
                                    fontWeight = FontWeight.Bold,
                                    maxLines = 1,
                                )

                                if (sponsorInfo?.domains.isNullOrEmpty().not()) {
                                    FlowLayoutSponsorDomains(
                                        sponsorInfo = sponsorInfo,
                                        color = sponsorInfoColor,
                                        modifier = Modifier.padding(
                                            paddingMedium,
                                            30.dp,
                                            paddingMedium,
                                            16.dp,
                                        )
                                    )
                                }
                            }

                            SponsorInfoHeaderActions(
                                alpha = headerIconsAlpha,
                                onBackClicked = onBackClicked,
                                showShareButton = data?.showShareButton == true,
                                shareButtonText = sponsorInfo?.shareText,
                                onShareButtonClicked = onShareButtonClicked,
                            )
                        }
                    }

                    //tabs view
                    Box(
                        Modifier
                            .align(Alignment.TopCenter)
                            .fillMaxWidth(0.9f)
                            .padding(
                                0.dp,
                                headerTabsViewHeight.value.dp,
                                0.dp,
                                6.dp,
                            )
                            .shadow(3.dp, RoundedCornerShape(22.dp))
                            .background(Color.White, RoundedCornerShape(22.dp))
                            .onGloballyPositioned {
                                // Sets the tabs card's top padding to the header height minus half
                                // the card's own height, so the card sits across the bottom edge
                                // of the banner. For example, a card measured at 100 px subtracts
                                // the dp value of 50 px from 330. The padding comes before this
                                // callback in the chain, so the measured size excludes it and the
                                // loop settles after one extra pass.
                                headerTabsViewHeight.value =
                                    headerImageHeightDp - (it.size.height / 2).asDp
                                // Root Y of the tabs card, used as the threshold that resets the
                                // selection to the first tab.
                                firstTabPositionY.value = it.positionInRoot().y.toInt()
                            },
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // More than two sections use a scrollable row. Two or fewer, or a null
                        // list, use a fixed row with side padding.
                        if ((data?.sponsorInfoContentList?.size ?: 0) > 2) {
                            ScrollableTabRow(
                                selectedTabIndex = selectedTabIndex.value,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.BottomCenter),
                                edgePadding = 10.dp,
                                indicator = { tabPositions ->
                                    if (selectedTabIndex.value < tabPositions.size) {
                                        TabRowDefaults.SecondaryIndicator(
                                            modifier = Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex.value]),
                                            color = sponsorInfoColor
                                        )
                                    }
                                }
                            ) {
                                // Both row types share the same tab content and report the tapped
                                // section to the view model.
                                SponsorInfoContentTabs(
                                    uiState, selectedTabIndex, matchingTabIndex, sponsorInfoColor,
                                    coroutineScope, scrollState, scrollToSectionsPositions,
                                    onSectionScrolled = { selectedContent ->
                                        viewModel.onSponsorInfoSectionScrolled(
                                            selectedContent
                                        )
                                    }
                                )
                            }
                        } else {
                            TabRow(
                                selectedTabIndex = selectedTabIndex.value,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 30.dp)
                                    .align(Alignment.BottomCenter),
                                indicator = { tabPositions ->
                                    if (selectedTabIndex.value < tabPositions.size) {
                                        TabRowDefaults.SecondaryIndicator(
                                            modifier = Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex.value]),
                                            color = sponsorInfoColor
                                        )
                                    }
                                }
                            ) {
                                SponsorInfoContentTabs(
                                    uiState, selectedTabIndex, matchingTabIndex, sponsorInfoColor,
                                    coroutineScope, scrollState, scrollToSectionsPositions,
                                    onSectionScrolled = { selectedContent ->
                                        viewModel.onSponsorInfoSectionScrolled(
                                            selectedContent
                                        )
                                    }
                                )
                            }
                        }
                    }
                }

                //quiz button
                if (data?.showQuizButton == true) {
                    val quizBtnLabel = data?.quizButtonLabel ?: ""
                    ColoredLargeButton(
                        label = quizBtnLabel,
                        backgroundColor = sponsorInfoColor,
                        clickHandler = {
                            viewModel.onQuizButtonClicked()
                        },
                        modifier = Modifier.padding(24.dp, 30.dp, 24.dp, 20.dp)
                    )
                }

                //sponsor info contents > rows
                uiState.sponsorInfoContentList?.forEachIndexed { index, sponsorInfoContent ->
                    Box(
                        modifier = if (index >= 1 && !showKeyFigures.value) {
                            Modifier.background(Color.White)
                        } else {
                            val backgroundColor = if (index % 2 == 1) {
                                rowSectionBackgroundColor
                            } else {
                                Color.White
                            }
                            Modifier.background(backgroundColor)
                        },
                        contentAlignment = Alignment.TopStart,
                    ) {
                        if (sponsorInfoContent.isForJobTest) {
                            JobQuizAndResultsAndContentView(
                                modifier = Modifier
                                    .onGloballyPositioned {
                                        // Records this section's root Y in px under its index.
                                        // matchingTabIndex and the initial jump read these
                                        // entries.
                                        scrollToSectionsPositions.value?.put(
                                            index, it.positionInRoot().y
                                        )
                                    }
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                                    .padding(0.dp, 0.dp, 0.dp, paddingMedium),
                                showJobTestResult = false,
                                jobContent = sponsorInfoContent,
                                jobColor = sponsorInfoColor,
                                testId = index.toString(),
                                fragmentManager = fragmentManager,
                            )
                        } else {
                            SponsorInfoContentWebView(
                                showKeyFigures = if (index == 0) showKeyFigures else null,
                                htmlContent = sponsorInfoContent.content ?: "",
                                isContentFormatted = sponsorInfoContent.isContentFormatted,
                                sponsorColor = sponsorInfo?.displayColor,
                                openContentURLInExternalBrowser = sponsorInfoContent.openUrlInExternalBrowser,
                                onVideoStarted = { videoURL, videoTitle ->
                                    viewModel.onVideoStarted(videoURL, videoTitle)
                                },
                                modifier = Modifier
                                    .onGloballyPositioned {
                                        // Same position record as for job-test sections, keyed by
                                        // the list index.
                                        scrollToSectionsPositions.value?.put(
                                            index, it.positionInRoot().y
                                        )
                                    }
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                                    .padding(
                                        0.dp,
                                        0.dp,
                                        0.dp,
                                        paddingMedium
                                    ),
                            )
                        }
                    }

                    // Key figures are inserted directly after the first section, only while
                    // expanded.
                    if (showKeyFigures.value && index == 0) {
                        SectionKeyFigures(sponsorInfoColor, sponsorInfo?.figures)
                    }
                }

                //events card
                if (showKeyFigures.value && data?.showEventsButton == true) {
                    CardEvents(sponsorInfoColor) { viewModel.onEventsButtonClicked() }
                } else {
                    // The spacer continues the colour of the last row. With an even count, the
                    // last index is odd and tinted, so the spacer is tinted too. For example, 4
                    // sections tint rows 1 and 3 and the spacer. An odd count, a null list, or
                    // hidden key figures gives white.
                    val spaceColor = if (!showKeyFigures.value || uiState.sponsorInfoContentList?.size?.rem(2) != 0) {
                        Color.White
                    } else {
                        rowSectionBackgroundColor
                    }
                    Spacer(
                        modifier = Modifier
                            .fillMaxSize()
                            .height(100.dp)
                            .background(spaceColor)
                    )
                }
            }

            //Toolbar > Back arrow + title
            SponsorInfoToolbar(
                title = sponsorInfo?.title,
                alpha = toolbarAlpha,
                onBackClicked = onBackClicked,
                showShareButton = data?.showShareButton == true,
                shareButtonText = sponsorInfo?.shareText,
                onShareButtonClicked = onShareButtonClicked,
            )

            //Bottom Tabs
            sponsorInfo?.let {
                // Contact tabs need sponsorInfo, so they are omitted when it is null.
                ContactBottomTabs(
                    sponsorInfo = sponsorInfo,
                    model = viewModel,
                    showCallBtn = data?.showCallButton == true,
                    showWhatsappBtn = data?.showWhatsappButton == true,
                    showDocumentationBtn = data?.showBrochureButton == true,
                    showWebsiteBtn = data?.showWebsiteButton == true,
                )
            }
        }
    }
}
