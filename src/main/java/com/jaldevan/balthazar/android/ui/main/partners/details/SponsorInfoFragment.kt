/*
 * Shows the detail page of one sponsor. A fragment hosts a Compose tree and picks one of two
 * layouts from the loaded sponsor type: the school layout or the special operations one. The
 * school layout keeps a single vertical scroll state. From that one value it derives three things:
 * the fading of the header icons, the fading of the toolbar, and the tab that matches the current
 * section. Each section records its position in the root into a shared map, which tab clicks and
 * the initial jump use to scroll. The bottom bar offers brochure, call or WhatsApp, and website
 * actions. The first three go through a campus chooser before the view model sends the contact
 * request.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactMvvmFragment
import timber.log.Timber
import android.widget.ImageView
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentManager
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoFigure
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoType
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImageWithWhiteRoundedBackground
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.sharedRes.asDp
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.core.utils.TipkitCompose
import com.jaldevan.balthazar.android.ui.core.utils.TipkitID
import com.jaldevan.balthazar.android.ui.core.utils.TipkitManager
import com.jaldevan.balthazar.android.ui.main.jobs.JobQuizAndResultsAndContentView
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactViewModel
import com.jaldevan.balthazar.android.ui.main.partners.details.content.SponsorInfoContentWebView
import com.jaldevan.balthazar.android.ui.main.partners.schoolBasket.SchoolBasketSponsorCampusChooserBottomSheetView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The page of one sponsor: the school layout, or the special operations one. Contact requests go
 * through BaseSponsorInfoWithContactMvvmFragment.
 */
class SponsorInfoFragment : BaseSponsorInfoWithContactMvvmFragment() {

    /**
     * Scoped to this fragment through the project factory, so it survives view recreation but not
     * the fragment itself; onViewCreated relies on that to skip a reload.
     */
    private val viewModel: SponsorInfoViewModel by viewModels { MyFutureViewModelsFactory() }

    /**
     * Argument keys for the bundle built by newInstance and read back in onCreateView and
     * onViewCreated.
     */
    companion object {
        private const val ARG_SPONSOR_INFO_ID = "ARG_SPONSOR_INFO_ID"
        private const val ARG_SPONSOR_INFO = "ARG_SPONSOR_INFO"
        private const val ARG_SELECTED_CONTENT_POSITION = "ARG_SELECTED_CONTENT_POSITION"

        /**
         * Both the id and the parcelable sponsor may be null; the view model's loadSponsor
         * receives whatever was given. The content position is only written when non-null, so a
         * missing key means "no request" rather than position 0.
         */
        fun newInstance(sponsorInfoId: String?, sponsorInfo: SponsorInfoWithMedias?, selectedContentPosition: Int?): SponsorInfoFragment {
            return SponsorInfoFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_SPONSOR_INFO_ID, sponsorInfoId)
                    putParcelable(ARG_SPONSOR_INFO, sponsorInfo)
                    selectedContentPosition?.let { putInt(ARG_SELECTED_CONTENT_POSITION, it) }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribed once per fragment instance, so recreating the view adds no duplicate observers.
        subscribeCommonObservers(viewModel)
        subscribeSponsorInfoContactObservers(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // containsKey is needed because Bundle.getInt returns 0 for an absent key, which would be
        // indistinguishable from an explicit request for the first section.
        val selectedContentPosition = arguments?.takeIf { it.containsKey(ARG_SELECTED_CONTENT_POSITION) }
            ?.getInt(ARG_SELECTED_CONTENT_POSITION)
        // The whole page is a ComposeView. Back finishes the hosting activity, and a null share
        // text is replaced by an empty string before reaching onShareSponsorInfoClicked. The child
        // fragment manager is passed down for the job quiz sections.
        return ComposeView(requireContext()).apply {
            init {
                SponsorInfoDetailsScreen(
                    viewModel = viewModel,
                    onSponsorInfoColorReady = { code -> onSponsorInfoColorReady(code) },
                    defaultSponsorInfoContentSelectedIndex = selectedContentPosition,
                    onBackClicked = { activity?.finish() },
                    onShareButtonClicked = { text -> onShareSponsorInfoClicked(text ?: "") },
                    fragmentManager = childFragmentManager
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A retained view model already holds the loaded sponsor; a new one loads it again.
        if (viewModel.dataState.value?.sponsorInfoWithMedias == null) {
            // The id and the parcelable are both forwarded; which one wins is decided by the view
            // model.
            viewModel.loadSponsor(arguments?.getString(ARG_SPONSOR_INFO_ID), arguments?.getParcelable(ARG_SPONSOR_INFO))
        }
    }

    override fun onLeadSentConfirmed() {
        // A sent lead may unlock the website button.
        viewModel.reloadButtonsAvailability()
    }

    /**
     * Only acts when hosted by SponsorInfoActivity; in any other activity the code returns
     * silently and leaves the bars unchanged. The school screen calls this during composition
     * whenever a display colour is present, so it can run many times with the same code.
     */
    private fun onSponsorInfoColorReady(colorCode: String?) {
        val colorableActivity = activity as? SponsorInfoActivity ?: return
        colorableActivity.customColorCode = colorCode
        // A recoloring failure is only logged, so the page still shows with the default bars.
        try {
            // Sets a white status bar with the light status bar flag. Both assignments go through
            // the nullable window, so a missing window is skipped rather than thrown.
            colorableActivity.window?.statusBarColor = android.graphics.Color.WHITE
            colorableActivity.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } catch (e: Exception) {
            Timber.e("Could not recolor app bar/status bar")
        }
    }
}

// Details screen entry point: picks the special-ops or school layout from the loaded sponsor info.
@Composable
fun SponsorInfoDetailsScreen(viewModel: SponsorInfoViewModel, onSponsorInfoColorReady: (String?) -> Unit,
                             defaultSponsorInfoContentSelectedIndex: Int?,
                             onBackClicked: () -> Unit,
                             onShareButtonClicked: (String?) -> Unit,
                             fragmentManager: FragmentManager) {

    val state by viewModel.dataState.observeAsState()

    // Nothing is drawn until the state holds a sponsor info; a null state, null medias wrapper or
    // null sponsor info leaves the screen empty. Any type other than SPECIAL_OPS, including new
    // ones, falls to the school layout.
    state?.sponsorInfoWithMedias?.sponsorInfo?.let {
        when {
            SponsorInfoType.SPECIAL_OPS == it.sponsorInfoType -> {
                SponsorInfoOpeSpeScreen(
                    viewModel,
                    onSponsorInfoColorReady,
                    onBackClicked,
                    onShareButtonClicked
                )
            }
            else -> {
                SponsorInfoSchoolScreen(
                    viewModel,
                    defaultSponsorInfoContentSelectedIndex,
                    onSponsorInfoColorReady,
                    onBackClicked,
                    onShareButtonClicked,
                    fragmentManager
                )
            }
        }
    }

}

/**
 * Lays out the school page in a single scrolling column: a banner with logo, title and domains, a
 * tab card straddling the banner's lower edge, an optional quiz button, one row per content
 * section, the key figures after the first section, and a closing events card or spacer. The
 * toolbar and contact bar are drawn above the column in the same Box, because they come after it.
 * The scroll state, section position map and selected tab are shared between the column, the tabs
 * and the initial jump effect.
 */
@Composable
fun SponsorInfoSchoolScreen(
    viewModel: SponsorInfoViewModel,
    defaultSponsorInfoContentSelectedIndex: Int?,
    onSponsorInfoColorReady: (sponsorColor: String) -> Unit,
    onBackClicked: () -> Unit,
    onShareButtonClicked: (textToShare: String?) -> Unit,
    fragmentManager: FragmentManager
) {
    val data by viewModel.dataState.observeAsState()

    // This flag is handed to the first section's web view as its loaded state. While it is false,
    // the key figures and events card stay hidden and every row keeps a white background.
    val showKeyFigures = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    // Banner height in dp, used for the banner itself, for the image's max height, and to compute
    // where the tab card sits.
    val headerImageHeightDp = remember { 330 }
    // Maps a section index to the y position in the root reported by that section's last global
    // positioning. mutableStateOf holds the map reference, so put calls update the values without
    // notifying readers of the state.
    val scrollToSectionsPositions = remember { mutableStateOf<MutableMap<Int, Float>?>(mutableMapOf()) }
    // Index of the highlighted tab. It is changed by tab clicks, by the initial jump, and reset to
    // 0 by matchingTabIndex when the scroll is above the tab card.
    val selectedTabIndex = remember { mutableStateOf(0) }
    // Y of the tab card in the root, written from its onGloballyPositioned callback.
    val firstTabPositionY = remember { mutableStateOf(0) }

    // Top padding in dp that places the tab card. 300 is only the first pass value; the card's
    // positioning callback overwrites it with the banner height minus half the card height.
    val headerTabsViewHeight = remember { mutableStateOf(300) }
    // Scroll distances, converted through asPx, over which the toolbar fades in (250) and the
    // header icons fade out (35).
    val toolbarScrollLimitPx = remember { 250.asPx }
    val headerIconsScrollLimitPx = remember { 35.asPx }
    // Derived from the scroll value, the position map and the state. It walks the map in insertion
    // order (mutableMapOf keeps it) and returns the key of the first section whose recorded y is
    // greater than the scroll. If none is greater, it falls back to 0. Example: positions {0: 500,
    // 1: 1200, 2: 2000} and scroll 800 give index 1.
    val matchingTabIndex by remember {
        derivedStateOf {
            var matchingIndex = 0
            // The map is never set to null in this screen, so the non-null assertion holds as long
            // as the state keeps the map created above.
            for (sectionScrollPosition in scrollToSectionsPositions.value!!) {
                if (scrollState.value < sectionScrollPosition.value) {
                    matchingIndex = sectionScrollPosition.key
                    break
                }
            }
            // Side effect inside the derivation: while the scroll is above the tab card's recorded
            // y, the selection is forced back to the first tab.
            if (scrollState.value < firstTabPositionY.value) {
                selectedTabIndex.value = 0
            }
            // Another side effect. Each time the derivation is recomputed, the view model is told
            // which section matches, or receives null when the list is null or shorter than the
            // index.
            viewModel.onSponsorInfoSectionScrolled(data?.sponsorInfoContentList?.getOrNull(matchingIndex))
            matchingIndex
        }
    }
    // Fades from 1 to 0 over the first headerIconsScrollLimitPx of scroll and stays at 0 beyond
    // it. Example: a scroll of half the limit gives 1 - 0.5 = 0.5.
    val headerIconsAlpha by remember {
        derivedStateOf {
            1f - scrollState.value.coerceAtMost(headerIconsScrollLimitPx).toFloat() / headerIconsScrollLimitPx
        }
    }
    // The reverse ramp over toolbarScrollLimitPx: 0 at the top, 0.5 halfway through the limit, and
    // clamped at 1 after it.
    val toolbarAlpha by remember {
        derivedStateOf {
            scrollState.value.coerceAtMost(toolbarScrollLimitPx).toFloat() / toolbarScrollLimitPx
        }
    }

    // Keyed on Unit, so the requested section is applied once per composition of this screen, not
    // on every state change. Index 0 and null are ignored, since the page already starts at the
    // top.
    LaunchedEffect(Unit) {
        defaultSponsorInfoContentSelectedIndex?.let { sectionIndex ->
            if (sectionIndex > 0) {
                // The 500 ms pause gives the sections time to be laid out and to record their
                // positions before the map is read.
                delay(500)
                // jump to the requested section and select its tab
                coroutineScope.launch {
                    // If the section never recorded a position, the scroll is skipped, but the tab
                    // is still selected and the view model still notified.
                    scrollToSectionsPositions.value?.get(sectionIndex)?.let { sectionPosition ->
                        scrollState.animateScrollTo(sectionPosition.toInt())
                    }
                    // The indicators guard against this index being past the last tab, so an
                    // out-of-range request only leaves no indicator drawn.
                    selectedTabIndex.value = sectionIndex
                    viewModel.onSponsorInfoSectionScrolled(data?.sponsorInfoContentList?.getOrNull(sectionIndex))
                }
            }
        }
    }

    data?.let { uiState ->
        val sponsorInfo = uiState.sponsorInfoWithMedias?.sponsorInfo
        // A missing or unparsable display colour yields Color.Unspecified, which switches to the
        // theme's alternate colour. Every accent below (domains, indicators, quiz button, tinted
        // rows) uses the result.
        val parsedSponsorInfoColor = Color.parseColor(sponsorInfo?.displayColor)
        val sponsorInfoColor = if (parsedSponsorInfoColor != Color.Unspecified) {
            parsedSponsorInfoColor
        } else {
            AppTheme.alternateColor
        }
        // The same colour at 10% alpha, used for odd rows once key figures are shown and for the
        // closing spacer in some cases.
        val rowSectionBackgroundColor = sponsorInfoColor.copy(alpha = 0.1f)
        // Passes the raw display colour string, not the fallback, so the fragment is not called at
        // all when the sponsor has no colour.
        uiState.sponsorInfoWithMedias?.sponsorInfo?.displayColor?.let {
            onSponsorInfoColorReady.invoke(it)
        }

        // supportWideScreen wraps the whole page. Children drawn later in this Box (toolbar,
        // contact bar) lie above the scrolling column.
        Box(
            modifier = Modifier.supportWideScreen(),
            contentAlignment = Alignment.TopStart,
        ) {
            // The only vertical scroll of the page. Its value drives both alphas and the tab
            // matching.
            Column(
                modifier = Modifier.verticalScroll(scrollState),
            ) {
                //header image
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier,
                ) {
                    //banner
                    uiState.sponsorInfoWithMedias?.medias?.getOrNull(1)?.let { headerImageBigMedia ->
                        Box(
                            contentAlignment = Alignment.TopCenter,
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(headerImageHeightDp.dp)
                        ) {
                            MediaImage(
                                file = headerImageBigMedia,
                                maxHeightInDp = headerImageHeightDp,
                                imageScaleType = ImageView.ScaleType.CENTER_CROP,
                                picassoTransformations = *arrayOf(
                                    ImageTransformations.colorFilterTransformation(
                                        android.graphics.Color.parseColor("#64000000")
                                    )
                                ),
                                modifier = Modifier
                                    .heightIn(headerImageHeightDp.dp)
                                    .fillMaxWidth()
                            )

                            // Centres the logo, title and domains vertically and horizontally over
                            // the banner image.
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
                                // Upper-cased title on one line through AutoSizeText; a missing
                                // title becomes an empty string.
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

                                // Domain chips only appear when at least one domain exists, which
                                // avoids an empty FlowRow and its padding.
                                if (sponsorInfo != null && sponsorInfo.domains.isNotEmpty()) {
                                    FlowLayoutSponsorDomains(
                                        sponsorInfo = sponsorInfo,
                                        sponsorColor = sponsorInfoColor,
                                        modifier = Modifier.padding(
                                            paddingMedium,
                                            30.dp,
                                            paddingMedium,
                                            16.dp,
                                        )
                                    )
                                }
                            }

                            // The back and share icons live inside the banner Box, so they exist
                            // only when the medias list has a second entry. Without a banner, only
                            // the toolbar offers these actions.
                            SponsorInfoHeaderActions(
                                headerIconsAlphaValue = headerIconsAlpha,
                                onBackClicked = onBackClicked,
                                showShareButton = data?.showShareButton == true,
                                shareText = sponsorInfo?.shareText,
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
                                // Pulls the card up so that its vertical centre lies on the
                                // banner's lower edge. Example: if half the card height converts
                                // to 20 dp, the top padding becomes 330 - 20 = 310 dp.
                                headerTabsViewHeight.value =
                                    headerImageHeightDp - (it.size.height / 2).asDp
                                // Recorded on every global positioning, so the value follows the
                                // card as the column scrolls.
                                firstTabPositionY.value = it.positionInRoot().y.toInt()
                            },
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // More than two sections use a scrollable row with edge padding. Two or
                        // fewer share the width in a fixed TabRow; a null list counts as 0
                        // sections.
                        if ((data?.sponsorInfoContentList?.size ?: 0) > 2) {
                            ScrollableTabRow(
                                selectedTabIndex = selectedTabIndex.value,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.BottomCenter),
                                edgePadding = 10.dp,
                                indicator = { tabPositions ->
                                    if (selectedTabIndex.value < tabPositions.size) {
                                        // Drawn in the sponsor colour under the selected tab only
                                        // when that index has a tab position.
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
                                    onSectionTabClicked = { selectedContent ->
                                        viewModel.onSponsorInfoSectionScrolled(
                                            selectedContent
                                        )
                                    }
                                )
                            }
                        } else {
                            // Fixed row for one or two sections, inset by 30 dp on each side.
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
                                    onSectionTabClicked = { selectedContent ->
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
                    // Shown only when the state asks for it. The label falls back to an empty
                    // string, and the click is handled entirely by the view model.
                    ColoredLargeButton(
                        label = data?.quizButtonLabel ?: "",
                        color = sponsorInfoColor,
                        onClick = {
                            viewModel.onQuizButtonClicked()
                        },
                        modifier = Modifier.padding(24.dp, 30.dp, 24.dp, 20.dp)
                    )
                }

                //sponsor info contents > rows
                uiState.sponsorInfoContentList?.forEachIndexed { index, sponsorInfoContent ->
                    Box(
                        modifier = if (index >= 1 && !showKeyFigures.value) {
                            // Until key figures are shown, every row after the first is plain
                            // white.
                            Modifier.background(Color.White)
                        } else {
                            // Once figures are shown, odd rows are tinted and even rows are white.
                            // Example: rows 0 and 2 are white, rows 1 and 3 tinted. While figures
                            // are hidden, row 0 also reaches this branch and is white, because 0
                            // is even.
                            val backgroundColor = if (index % 2 == 1) {
                                rowSectionBackgroundColor
                            } else {
                                Color.White
                            }
                            Modifier.background(backgroundColor)
                        },
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // Job test sections get the quiz view, with the row index as its test id;
                        // every other section is rendered as HTML in a web view.
                        if (sponsorInfoContent.isForJobTest()) {
                            JobQuizAndResultsAndContentView(
                                modifier = Modifier
                                    .onGloballyPositioned {
                                        // Both kinds of section write their current root y into
                                        // the shared map under their index, which feeds tab
                                        // clicks, the initial jump and tab matching.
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
                            // Only the first section receives the showKeyFigures state; the other
                            // sections get null. The content falls back to an empty string when
                            // absent.
                            SponsorInfoContentWebView(
                                webviewContentLoadedState = if (index == 0) showKeyFigures else null,
                                htmlContent = sponsorInfoContent.content ?: "",
                                isHTMLContentFormatted = sponsorInfoContent.isContentFormatted,
                                sponsorColorCode = sponsorInfo?.displayColor,
                                openContentUrlsInExternalBrowser = sponsorInfoContent.openUrlInExternalBrowser,
                                onVideoStarted = { videoURL, videoId ->
                                    viewModel.onVideoStarted(videoURL, videoId)
                                },
                                modifier = Modifier
                                    .onGloballyPositioned {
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

                    // Key figures are inserted right after the first section, and only once the
                    // flag is set.
                    if (showKeyFigures.value && index == 0) {
                        SectionKeyFigures(sponsorInfoColor, sponsorInfo?.figures)
                    }
                }

                //events card
                if (showKeyFigures.value && data?.showEventsButton == true) {
                    // With figures shown and the events button allowed, the page ends with the
                    // events card, whose click goes to the view model.
                    CardEvents(sponsorInfoColor) { viewModel.onEventsButtonClicked() }
                } else {
                    // The spacer takes the tint only when figures are shown and the section count
                    // is even, which continues the colour of the last odd row. Example: with 4
                    // sections, row 3 is tinted and so is the spacer; with 3, both are white. A
                    // null list gives a null remainder, which is not 0, so the spacer is white.
                    val spaceColor = if (!showKeyFigures.value || uiState.sponsorInfoContentList?.size?.rem(2) != 0) {
                        Color.White
                    } else {
                        rowSectionBackgroundColor
                    }
                    // A 100 dp block closing the column whenever the events card is not drawn.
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
                toolbarAlphaValue = toolbarAlpha,
                onBackClicked = onBackClicked,
                showShareButton = data?.showShareButton == true,
                shareText = sponsorInfo?.shareText,
                onShareButtonClicked = onShareButtonClicked,
            )

            //Bottom Tabs
            sponsorInfo?.let {
                // Placed last in the Box, so it is drawn over the column's lower part. Each flag
                // is read as strictly true from the state.
                ContactBottomTabs(
                    sponsorInfo = sponsorInfo,
                    viewModel = viewModel,
                    showCallButton = data?.showCallButton == true,
                    showWhatsappButton = data?.showWhatsappButton == true,
                    showBrochureButton = data?.showBrochureButton == true,
                    showWebsiteButton = data?.showWebsiteButton == true,
                )
            }
        }
    }
}

// White bar with a back button, a centred upper-case title and an optional share button.
@Composable
fun SponsorInfoToolbar(
    title: String?,
    toolbarAlphaValue: Float,
    onBackClicked: () -> Unit,
    showShareButton: Boolean,
    shareText: String?,
    onShareButtonClicked: (String?) -> Unit
) {
    // Its alpha follows the scroll, so at the top of the page the bar is fully transparent. The
    // rectangular clip keeps the drawing within the bar's own bounds.
    Box(
        modifier = Modifier
            .alpha(toolbarAlphaValue)
            .fillMaxWidth()
            .clip(GenericShape { size, _ -> addRect(Rect(0f, 0f, size.width, size.height)) })
            .shadow(3.dp)
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max)
                .background(Color.White),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            HeaderActionIconRound(
                R.drawable.ic_arrow_back_white_24dp,
                Modifier.padding(start = paddingMedium, top = 10.dp)
            ) { onBackClicked.invoke() }

            // Takes all width left between the icons through its weight; a long title is cut to
            // one ellipsized line.
            Text(
                text = "${title?.uppercase() ?: ""}",
                modifier = Modifier
                    .weight(1f, true)
                    .padding(top = 5.dp)
                    .align(Alignment.CenterVertically),
                color = Color.Black,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // When the share icon is hidden, the title's weighted space extends to the right edge.
            if (showShareButton) {
                HeaderActionIconRound(
                    R.drawable.ic_share_sponsorinfo,
                    Modifier.padding(top = 10.dp, end = paddingMedium),
                    { onShareButtonClicked.invoke(shareText) }
                )
            }
        }
    }
}

/**
 * Builds a 44 dp round button. Modifier.shadow clips to its shape by default when the elevation is
 * above zero, so the white background and the click ripple are circular. The icon is tinted with
 * the primary colour and has an empty content description.
 */
@Composable
fun HeaderActionIconRound(iconRes: Int, modifier: Modifier, onClicked: () -> Unit) {
    Box(modifier = modifier
        .size(44.dp)
        .shadow(4.dp, shape = CircleShape)
        .background(Color.White)
        .clickable { onClicked.invoke() }) {
        androidx.compose.material3.Icon(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(10.dp),
            painter = painterResource(id = iconRes),
            tint = colorResource(id = R.color.core_color_primary),
            contentDescription = ""
        )
    }
}

/**
 * Overlays the banner with a back button at the top start and, when allowed, a share button at the
 * top end. Both fade out through the given alpha as the page scrolls. The share button is wrapped
 * by TipkitManager with the share tip, whose state is created once through remember.
 */
@Composable
fun BoxScope.SponsorInfoHeaderActions(
    headerIconsAlphaValue: Float,
    onBackClicked: () -> Unit,
    showShareButton: Boolean,
    shareText: String?,
    onShareButtonClicked: (String?) -> Unit
) {
    // Back button
    HeaderActionIconRound(
        iconRes = R.drawable.ic_arrow_back_white_24dp,
        modifier = Modifier.padding(start = paddingMedium, top = 10.dp).align(Alignment.TopStart).alpha(
            headerIconsAlphaValue
        ),
        onClicked = { onBackClicked() }
    )
    
    // Share button with Tipkit
    if (showShareButton) {
        // Remembered so the tip state object stays the same across recompositions of the header.
        val shareButtonTipKitState = remember { mutableStateOf(TipkitManager.initTipkitComposeState(null)) }
        
        TipkitManager.withTipkitCompose(
            TipkitCompose(
                tipkitId = TipkitID.TIP_SPONSORINFO_SHARE,
                tipkitComposeState = shareButtonTipKitState.value,
                title = stringResource(com.jaldevan.testsdefrancaisv2.R.string.tip_myFuture_school_share_title),
                description = stringResource(com.jaldevan.testsdefrancaisv2.R.string.tip_myFuture_school_share_description),
                iconResId = R.drawable.ic_tipkit_myfuture
            ),
            modifier = Modifier.padding(top = 10.dp, end = paddingMedium).align(Alignment.TopEnd)
        ) {
            // The alpha is applied to the icon inside the tip wrapper, while the wrapper's own
            // modifier only positions it.
            HeaderActionIconRound(
                iconRes = R.drawable.ic_share_sponsorinfo,
                modifier = Modifier.alpha(headerIconsAlphaValue),
                onClicked = {
                    onShareButtonClicked(shareText)
                }
            )
        }
    }
}

/**
 * Displays the sponsor's first domains as coloured pill chips in a centred flow. With the default
 * limit of 2 and at most 2 items per row, the chips fit on a single row. A domain without a name
 * becomes an empty chip label.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class, ExperimentalLayoutApi::class)
@Composable
fun FlowLayoutSponsorDomains(
    modifier: Modifier,
    sponsorInfo: SponsorInfo,
    sponsorColor: Color,
    maxDomainsDisplayed: Int = 2
) {
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(
            6.dp,
            alignment = Alignment.CenterHorizontally
        ),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        maxItemsInEachRow = 2
    ) {
        // take keeps the original order and copes with lists shorter than the limit, including an
        // empty one.
        sponsorInfo.domains.take(maxDomainsDisplayed).forEach {
            Box(modifier = Modifier
                .background(color = sponsorColor, shape = CircleShape)
                .padding(
                    horizontal = 12.dp,
                    vertical = 3.dp
                ),
                contentAlignment = Alignment.Center) {

                Text(
                    text = it.name ?: "",
                    color = Color.White,
                    fontSize = 10.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Emits one Tab per content section for either tab row. The selected tab's text uses the sponsor
 * colour and the others a lighter theme colour. A click jumps to the section's recorded position,
 * then selects the tab and reports the section. A null title shows as an empty tab label.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
private fun SponsorInfoContentTabs(
    state: SponsorInfoUIState,
    selectedTabIndex: MutableState<Int>,
    matchingScrollTabIndex: Int,
    sponsorColor: Color,
    coroutineScope: CoroutineScope,
    scrollState: ScrollState,
    scrollToSectionsPositions: MutableState<MutableMap<Int, Float>?>,
    onSectionTabClicked: (sponsorInfoContent: SponsorInfoContent) -> Unit
) {
    state.sponsorInfoContentList.forEachIndexed { index, sponsorInfoContent ->
        Tab(
            selected = selectedTabIndex.value == index,
            onClick = {
                // Scroll to the section of the clicked tab, then select it
                coroutineScope.launch {
                    // The jump is instant, unlike the animated initial jump. A section that never
                    // recorded a position sends the page back to the top.
                    scrollState.scrollTo(value = (scrollToSectionsPositions.value?.get(index)?.toInt() ?: 0))
                    selectedTabIndex.value = index
                    onSectionTabClicked(sponsorInfoContent)
                }
            },
            text = {
                Text(
                    text = sponsorInfoContent.title ?: "",
                    color = if (selectedTabIndex.value == index) sponsorColor else AppTheme.textLighterColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            },
            selectedContentColor = sponsorColor,
            unselectedContentColor = AppTheme.textDefaultColor
        )
    }
}

/**
 * Builds the rounded contact bar pinned to the bottom of the enclosing Box. It offers up to three
 * tabs: brochure, call or WhatsApp, and website. The brochure and call tabs store an engagement
 * type and open the campus chooser. That chooser then hands the chosen campuses to the view model
 * along with the type and the sponsor.
 */
@Composable
fun BoxScope.ContactBottomTabs(sponsorInfo: SponsorInfo,
                               viewModel: BaseSponsorInfoWithContactViewModel,
                               showCallButton: Boolean,
                               showWhatsappButton: Boolean,
                               showBrochureButton: Boolean,
                               showWebsiteButton: Boolean) {

    // Local UI state: whether the campus sheet is open, whether the call/WhatsApp menu is open,
    // and which engagement the next campus choice is for.
    val showCampusListBottomSheet = remember {
        mutableStateOf(false)
    }
    val showContactCallDropdownMenu = remember {
        mutableStateOf(false)
    }
    val selectedEngagmentType = remember {
        mutableStateOf<SponsorLeadEngagmentType?>(null)
    }
    // Tip states are created once and kept. The TipkitCompose descriptions below are rebuilt on
    // each recomposition around these same states.
    val brochureTipkitComposeState by remember {
        mutableStateOf(TipkitManager.initTipkitComposeState(null))
    }
    val callTipkitComposeState by remember {
        mutableStateOf(TipkitManager.initTipkitComposeState(null))
    }
    val tipkitBrochure = TipkitCompose(TipkitID.TIP_SPONSORINFO_BROCHURE,
            brochureTipkitComposeState,
            stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.tip_myFuture_school_brochure_title),
            stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.tip_myFuture_school_brochure_description),
            R.drawable.ic_tipkit_myfuture)
    val tipkitCall = TipkitCompose(TipkitID.TIP_SPONSORINFO_CALL,
            callTipkitComposeState,
            stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.tip_myFuture_school_phone_title),
            stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.tip_myFuture_school_phone_description),
            R.drawable.ic_tipkit_myfuture)
    // Queue the tips of the buttons that are shown, once
    LaunchedEffect(key1 = Unit) {
        // Keyed on Unit, so the flags read here are those of the first composition. A button that
        // only appears later, for instance after reloadButtonsAvailability, does not get its tip
        // queued.
        if (showBrochureButton) {
            TipkitManager.addTipkitComposeToQueue(tipkitBrochure)
        }
        if (showCallButton) {
            TipkitManager.addTipkitComposeToQueue(tipkitCall)
        }
    }

    // With every button hidden, no bar is drawn at all, and the campus sheet inside it cannot
    // open.
    if (showCallButton || showWhatsappButton || showBrochureButton || showWebsiteButton) {
        Row(modifier = Modifier
                .align(alignment = Alignment.BottomCenter)
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .clip(RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
                .border(AppTheme.cardBorder, RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
                .background(AppTheme.cardBackgroundColor),
            horizontalArrangement = Arrangement.spacedBy(paddingMedium),
            verticalAlignment = Alignment.Top) {

            // Together with the closing spacer and spacedBy, this leaves paddingMedium plus the
            // gap at both ends of the bar.
            Spacer(modifier = Modifier.size(paddingMedium))

            if (showBrochureButton) {
                // The brochure tab is wrapped by its tip. It takes an equal weighted share of the
                // bar.
                TipkitManager.withTipkitCompose(tipkitCompose = tipkitBrochure,
                        modifier = Modifier.weight(1f, fill = true)) {
                    ContactBottomTab(modifier = Modifier.fillMaxWidth(),
                        iconResId = R.drawable.ic_sponsor_brochure,
                        label = stringResource(com.jaldevan.testsdefrancaisv2.R.string.sponsorInfo_infoView_button_brochure_text),
                        onClicked = {
                            selectedEngagmentType.value = SponsorLeadEngagmentType.SPONSOR_BROCHURE
                            showCampusListBottomSheet.value = true
                        })
                }
            }

            // A single tab covers both call and WhatsApp; the dropdown is anchored in the same
            // Box.
            if (showCallButton || showWhatsappButton) {
                Box(modifier = Modifier.weight(1f, fill = true),
                    contentAlignment = Alignment.Center) {
                    TipkitManager.withTipkitCompose(tipkitCall,
                            modifier = Modifier.fillMaxWidth()) {
                        ContactBottomTab(modifier = Modifier.fillMaxWidth(),
                            iconResId = R.drawable.ic_sponsor_tel,
                            label = stringResource(com.jaldevan.testsdefrancaisv2.R.string.sponsorInfo_content_contact_button),
                            onClicked = {
                                if (showCallButton && showWhatsappButton) {
                                    // When both channels are allowed, the choice is deferred to
                                    // the dropdown instead of opening the sheet directly.
                                    showContactCallDropdownMenu.value = true
                                } else {
                                    // With only one channel allowed, that channel is chosen at
                                    // once. Example: showCallButton false and showWhatsappButton
                                    // true selects WHATSAPP.
                                    selectedEngagmentType.value = if (showCallButton) SponsorLeadEngagmentType.SPONSOR else SponsorLeadEngagmentType.WHATSAPP
                                    showCampusListBottomSheet.value = true
                                }
                            })
                    }
                    // Each item closes the menu, stores its engagement type, then opens the campus
                    // sheet.
                    DropdownMenu(expanded = showContactCallDropdownMenu.value,
                        onDismissRequest = { showContactCallDropdownMenu.value = false }) {
                        DropdownMenuItem(
                            text = {
                                Text(text = stringResource(com.jaldevan.testsdefrancaisv2.R.string.sponsorInfo_infoView_contact_button_menu_call),
                                    style = AppTheme.typography.bodyMedium)
                            },
                            onClick = {
                                showContactCallDropdownMenu.value = false
                                selectedEngagmentType.value = SponsorLeadEngagmentType.SPONSOR
                                showCampusListBottomSheet.value = true
                            },
                            leadingIcon = { Image(painter = painterResource(id = R.drawable.ic_sponsor_tel),
                                contentDescription = null,
                                colorFilter = ColorFilter.tint(AppTheme.alternateColor),
                                modifier = Modifier.size(28.dp)) })

                        DropdownMenuItem(
                            text = {
                                Text(text = stringResource(com.jaldevan.testsdefrancaisv2.R.string.sponsorInfo_infoView_contact_button_menu_whatsapp),
                                    style = AppTheme.typography.bodyMedium)
                            },
                            onClick = {
                                showContactCallDropdownMenu.value = false
                                selectedEngagmentType.value = SponsorLeadEngagmentType.WHATSAPP
                                showCampusListBottomSheet.value = true
                            },
                            leadingIcon = { Image(painter = painterResource(id = R.drawable.ic_sponsor_whatsapp),
                                contentDescription = null,
                                colorFilter = ColorFilter.tint(AppTheme.alternateColor),
                                modifier = Modifier.size(28.dp)) })
                    }
                }
            }

            if (showWebsiteButton) {
                ContactBottomTab(modifier = Modifier.weight(1f, fill = true),
                    iconResId = R.drawable.ic_sponsor_website,
                    label = stringResource(com.jaldevan.testsdefrancaisv2.R.string.sponsorInfos_contactView_openUrl_button_title)) {
                    // A sponsor without a URL makes the website tab do nothing when clicked.
                    sponsorInfo.url?.let { viewModel.onWebsiteButtonClicked(it) }
                }
            }
            // The sheet is composed inside the bar's Row, and only while the flag is set.
            if (showCampusListBottomSheet.value) {
                SchoolBasketSponsorCampusChooserBottomSheetView(sponsorId = sponsorInfo.id,
                    campusList = sponsorInfo.campusList,
                    engagementType = selectedEngagmentType.value,
                    viewModel = viewModel,
                    onCampusSelected = { campusSelected ->
                        // Every path that opens the sheet sets the type first; a sponsor without
                        // id cannot be contacted.
                        val engagmentType = selectedEngagmentType.value
                        val sponsor = sponsorInfo.sponsor
                        if (engagmentType != null && sponsor != null) {
                            // Only entries that are SponsorCampus instances are forwarded. The
                            // sheet closes on every selection, even when nothing was sent.
                            viewModel.onContactSponsorInfoCampusListSelected(engagmentType, sponsor,
                                campusSelected.filterIsInstance<SponsorCampus>())
                        }
                        showCampusListBottomSheet.value = false
                    },
                    onDismiss = {
                        showCampusListBottomSheet.value = false
                    })
            }
            Spacer(modifier = Modifier.size(paddingMedium))
        }
    }
}

// Lays out the key figures of a sponsor in a titled, horizontally scrolling row of cards.
// Figures without a value are left out; nothing is shown when none remain.
@Composable
private fun SectionKeyFigures(sponsorColor: Color, figures: List<SponsorInfoFigure>?) {
    // A null list and a list of only valueless figures both leave this section empty, with no
    // title.
    figures?.filter { it.value != null }?.let { filteredFigures ->
        if (filteredFigures.isNotEmpty()) {
            // Remembered so the formatter is built once. It uses the default locale's pattern,
            // with the grouping separator replaced by a space. Example: where that pattern groups
            // by thousands, 12500 formats as "12 500".
            val numberFormat = remember {
                DecimalFormat().apply {
                    decimalFormatSymbols = DecimalFormatSymbols().apply {
                        groupingSeparator = ' '
                    }
                }
            }
            val horizontalScrollableState = rememberScrollState()
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                Text(
                    modifier = Modifier
                        .padding(
                            start = paddingMedium,
                            end = paddingMedium,
                            bottom = paddingMedium,
                        ),
                    text = stringResource(id = R.string.sponsorInfo_infoView_figures_title),
                    fontWeight = FontWeight.Bold,
                    fontSize = 20.sp,
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Max)
                        .padding(
                            top = 6.dp,
                            bottom = paddingLarge
                        )
                        .horizontalScroll(
                            state = horizontalScrollableState
                        ),
                    horizontalArrangement = Arrangement.spacedBy(paddingSmall),
                    verticalAlignment = Alignment.Top
                ) {

                    // Leading and trailing spacers give the first and last cards the same inset as
                    // the title while they scroll.
                    Spacer(modifier = Modifier.size(paddingMedium))

                    // Each card receives the figure's type, value and label, plus the shared
                    // formatter and the sponsor colour.
                    filteredFigures.forEach { keyFigure ->
                        CardKeyFigure(
                            type = keyFigure.type,
                            value = keyFigure.value,
                            label = keyFigure.label,
                            sponsorColor = sponsorColor,
                            numberFormatter = numberFormat
                        )
                    }
                    Spacer(modifier = Modifier.size(paddingMedium))
                }
            }
        }
    }
}
