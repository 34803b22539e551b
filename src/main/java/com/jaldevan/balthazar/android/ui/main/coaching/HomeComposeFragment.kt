/*
 * Builds the home screen as a Compose hierarchy hosted in a fragment. The fragment creates two
 * view models and hosts HomeScreen in a ComposeView. It sets the toolbar title from its arguments,
 * asks both view models to load on each resume, and releases ads when its view is destroyed.
 * HomeScreen turns the view models' LiveData into nullable state and wires clicks to navigation or
 * view-model calls. It then hands everything to HomeScrollableColumnContent, which stacks ads,
 * MyFuture buttons, disciplines, coaching, championship and trophy cards, leaving out any
 * data-driven section whose state is still null.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonVertical
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadAdView
import com.jaldevan.balthazar.android.ui.core.compose.components.TextThemed
import com.jaldevan.balthazar.android.ui.core.compose.components.TextThemedItalic
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.appFontFamily
import com.jaldevan.balthazar.android.ui.core.compose.theme.grayWhite
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.yellowOrange
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.coaching.goal.CoachingGoalSheetFragment
import com.jaldevan.balthazar.android.ui.main.coaching.goal.CoachingGoalSheetFragmentListener
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplinesList
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplinesListData
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.addDisciplinesList
import com.jaldevan.balthazar.android.ui.main.trophies.TrophyImageView
import com.jaldevan.testsdefrancaisv2.R
import kotlin.math.min

/**
 * Its view is a ComposeView rather than an inflated layout. Both view models are scoped to this
 * fragment by viewModels, so they can outlive the fragment's view.
 */
class HomeComposeFragment : BaseMvvmMainFragment() {
    companion object {
        /**
         * Bundle key written by newInstance and read back in onViewCreated.
         */
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        /**
         * Stores the title in the arguments bundle, which the platform keeps when the fragment is
         * recreated, so the toolbar title survives recreation.
         */
        fun newInstance(title: String): HomeComposeFragment {
            val fragment = HomeComposeFragment()
            fragment.arguments = Bundle().apply {
                putString(EXTRA_TITLE, title)
            }
            return fragment
        }
    }

    /**
     * Created lazily by CoachingViewModelsFactory the first time it is read.
     */
    private val viewModel: HomeViewModel by viewModels {
        CoachingViewModelsFactory()
    }

    /**
     * Disciplines come from a separate view model built by CourseAndQuizViewModelsFactory;
     * HomeScreen observes both.
     */
    private val disciplinesViewModel: DisciplineListViewModel by viewModels {
        CourseAndQuizViewModelsFactory()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // HomeScreen receives both view models from here, so the composables never create their
        // own.
        return ComposeView(requireContext()).apply {
            init {
                HomeScreen(viewModel, disciplinesViewModel)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing title becomes an empty string rather than null, so setupToolbar always gets a
        // String.
        val toolbarTitle = arguments?.getString(EXTRA_TITLE).orEmpty()
        setupToolbar(toolbarTitle, false, null)
    }

    /**
     * The load gets the same column count that CardTrophies uses to split rows, plus whether the
     * device is a tablet. The disciplines list is reloaded alongside, so both parts of the screen
     * refresh together.
     */
    override fun onResume() {
        super.onResume()

        // This runs on every resume, so coming back to the screen reloads it.
        viewModel.loadData(TROPHIES_MAX_COLUMNS, TabletUtils.isTablet(requireContext()))
        disciplinesViewModel.loadDisplayHomeDisciplines()
    }

    /**
     * Ads held by the view model are released together with the view, while the fragment-scoped
     * view model itself can outlive it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.releaseAds()
    }
}

/**
 * Used by loadData in onResume and by CardTrophies, which cuts the trophy list into rows of this
 * size: 12 trophies give rows of 5, 5 and 2.
 */
private val TROPHIES_MAX_COLUMNS = 5
/**
 * Title style shared by the coaching and trophy cards.
 */
private val cardTitleStyle = TextStyle(
    fontSize = 16.sp,
    fontWeight = FontWeight.ExtraBold,
    fontFamily = appFontFamily
)
/**
 * Column limit handed to the discipline list in both home layouts.
 */
private val MAX_DISCIPLINES_COLUMNS = 2

/**
 * Renders an empty AppTheme, so it draws none of the home content.
 */
@Composable
fun previewHomeScreen() {
    AppTheme {}
}

/**
 * Each LiveData is collected with observeAsState, which yields null until a first value is posted.
 * Every data-driven section therefore starts hidden and appears once its data arrives, and any new
 * value recomposes the screen. The coaching callback needs the composition's context to be
 * MainActivity; any other context makes the cast or the !! throw before the goal sheet is shown.
 */
@Composable
fun HomeScreen(
    viewModel: HomeViewModel,
    disciplinesViewModel: DisciplineListViewModel,
) {
    val context = LocalContext.current

    val myFutureData = viewModel.myFutureDataState.observeAsState().value

    val coachingData = viewModel.coachingObjectiveDataState.observeAsState().value

    val loadAdData = viewModel.loadAdDataState.observeAsState().value

    val loadBannerAdData = viewModel.loadAdBannerDataState.observeAsState().value

    val trophiesData = viewModel.trophiesDataState.observeAsState().value

    val disciplinesListData = disciplinesViewModel.disciplinesDataState.observeAsState().value

    // The sponsors callback reads the wished domain box before navigating, then opens MyFuture and
    // the box content in that order, and reports the click last. The events callback reports its
    // click first, then opens MyFuture and the events agenda.
    HomeScrollableColumnContent(
        loadAdData = loadAdData,
        myFutureData = myFutureData,
        coachingData = coachingData,
        loadBannerAdData = loadBannerAdData,
        trophiesData = trophiesData,
        challengeTrophiesData = null,
        disciplinesState = disciplinesListData,
        isForYouTabIsVisible = viewModel.isForYouTabIsVisible,
        onAdClicked = { ad ->
            ad?.let {
                // A null ad is ignored. Otherwise the ad destination opens first, then the click
                // is reported to the view model with the ad's type.
                context.navigateTo(NavigableDestination.AdClick(ad))
                viewModel.onAdClicked(ad, ad.adType)
            }
        },
        onChampionshipCardClicked = { context.navigateTo(NavigableDestination.Championship) },
        onTrophiesCardClicked = { context.navigateTo(NavigableDestination.TrophiesList) },
        onChallengesCardClicked = { context.navigateTo(NavigableDestination.ChallengesList) },
        onCoachingCardClicked = {
            val goalSheetFragment = CoachingGoalSheetFragment()
            goalSheetFragment.listener = object : CoachingGoalSheetFragmentListener {
                // Called by the goal sheet when the objective changes, so the coaching card
                // reloads without waiting for the next resume.
                override fun onObjectiveChanged() {
                    viewModel.reloadCoachingWeeklyObjective()
                }
            }
            val supportFragmentManager = (context as MainActivity?)?.supportFragmentManager
            goalSheetFragment.show(supportFragmentManager!!, "goal")
        },
        onMyFutureSponsorsClicked = {
            val myFutureWishedDomainBox = viewModel.getMyFutureWishedDomainBox()
            context.navigateTo(NavigableDestination.MyFuture())
            context.navigateTo(
                NavigableDestination.MyFutureBoxContent(myFutureWishedDomainBox)
            )
            viewModel.onMatchSponsorsButtonClicked()
        },
        onMyFutureEventsClicked = {
            viewModel.onMatchEventsButtonClicked()
            context.navigateTo(NavigableDestination.MyFuture())
            context.navigateTo(NavigableDestination.EventsAgenda)
        },
        onDisciplineListItemClicked = { item -> disciplinesViewModel.onItemClicked(item) }
    )
}

/**
 * Lays out every section in one Column made scrollable by verticalScroll, so all sections are
 * composed at once. Order from top to bottom: top ad, MyFuture buttons, disciplines, coaching
 * card, championship card, trophies, challenges, banner ad. The background comes before the
 * padding in the modifier chain, so it also fills the padded margin.
 */
@Composable
private fun HomeScrollableColumnContent(
    loadAdData: HomeUIDataState.AdData?,
    myFutureData: HomeUIDataState.BusinessInfoData?,
    coachingData: HomeUIDataState.CoachingData?,
    loadBannerAdData: HomeUIDataState.AdData?,
    trophiesData: HomeUIDataState.TrophiesData?,
    challengeTrophiesData: HomeUIDataState.TrophiesData?,
    disciplinesState: DataState<DisciplinesListData>?,
    isForYouTabIsVisible: Boolean,
    onAdClicked: (ad: INomadAd?) -> Unit,
    onChampionshipCardClicked: () -> Unit,
    onTrophiesCardClicked: () -> Unit,
    onChallengesCardClicked: () -> Unit,
    onCoachingCardClicked: () -> Unit,
    onMyFutureSponsorsClicked: () -> Unit,
    onMyFutureEventsClicked: () -> Unit,
    onDisciplineListItemClicked: (item: DisciplineListItem) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .background(color = AppThemeManager.lightBackgroundComposeColor)
            .padding(horizontal = paddingMedium, vertical = paddingSmall),
    ) {

        // Shown only when the ad state and its ad are both non-null; the ad's own type is passed
        // to NomadAdView.
        loadAdData?.ad?.let { ad ->
            NomadAdView(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = paddingSmall),
                ad,
                ad.adType,
                onAdClicked
            )
        }

        // myFutureButtons still decides internally whether to draw any button, based on the two
        // counts.
        myFutureData?.let {
            myFutureButtons(
                sponsorsCount = it.sponsorsCount,
                eventsCount = it.eventsCount,
                onMyFutureSponsorsClicked = onMyFutureSponsorsClicked,
                onMyFutureEventsClicked = onMyFutureEventsClicked
            )
        }

        // DISCIPLINE LIST
        disciplinesState?.let {
            Log.i("TEST","compose disciplinesListData in Column")
            // Only a Completed state with at least one group is drawn. Any other DataState, or an
            // empty result, leaves this section blank.
            if (disciplinesState is DataState.Completed) {
                if (disciplinesState.result.listGroupedConsecutives.isNotEmpty()) {
                    val listGroupedConsecutives =
                        disciplinesState.result.listGroupedConsecutives
                    // A missing display type falls back to CategoryDisplayType.DEFAULT.
                    val displayType = disciplinesState.result.displayType
                        ?: CategoryDisplayType.DEFAULT
                    DisciplinesList(
                        groups = listGroupedConsecutives,
                        maxColumns = MAX_DISCIPLINES_COLUMNS,
                        displayType = displayType,
                        onItemClicked = onDisciplineListItemClicked
                    )
                }
            }
        }

        // The coaching card appears only when the For You tab is not visible and coaching data has
        // arrived.
        if (!isForYouTabIsVisible) {
            coachingData?.let {
                CardCoachingObjective(
                    coachingData = coachingData,
                    onClick = onCoachingCardClicked
                )
            }
        }
        // The championship card is built by AppNavigation and has no data condition, so it is
        // always present. It asks for the pool extract only when FlavorUtils.isAppUnique() is
        // false.
        AppNavigation.buildComposable(
            destination = NavigableDestination.ChampionshipCard(
                compactDisplay = false,
                displayPoolExtract = !FlavorUtils.isAppUnique(),
                onCardClicked = onChampionshipCardClicked
            )
        )
        // The trophies card opens the trophies list. The challenges card below reuses CardTrophies
        // with its own data and click handler.
        trophiesData?.let {
            CardTrophies(
                trophiesData = trophiesData,
                onClick = onTrophiesCardClicked
            )
        }

        challengeTrophiesData?.let {
            CardTrophies(
                trophiesData = challengeTrophiesData,
                onClick = onChallengesCardClicked
            )
        }

        // Bottom banner ad, spaced by 6dp instead of paddingSmall.
        loadBannerAdData?.ad?.let { ad ->
            NomadAdView(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = 6.dp),
                ad,
                ad.adType,
                onAdClicked
            )
        }
    }
}
/**
 * Holds the same sections, order and conditions as HomeScrollableColumnContent, but inside a
 * LazyColumn, so items are composed only as they scroll into view. Each section becomes an item
 * with a key, which lets the list keep that item's identity across changes, and a contentType,
 * which lets items of one kind reuse each other's composition. Padding goes through
 * contentPadding, so it applies inside the scrolling area.
 */
@Composable
private fun HomeLazyColumnContent(
    loadAdData: HomeUIDataState.AdData?,
    myFutureData: HomeUIDataState.BusinessInfoData?,
    coachingData: HomeUIDataState.CoachingData?,
    loadBannerAdData: HomeUIDataState.AdData?,
    trophiesData: HomeUIDataState.TrophiesData?,
    challengeTrophiesData: HomeUIDataState.TrophiesData?,
    disciplinesState: DataState<DisciplinesListData>?,
    isForYouTabIsVisible: Boolean,
    onAdClicked: (ad: INomadAd?) -> Unit,
    onChampionshipCardClicked: () -> Unit,
    onTrophiesCardClicked: () -> Unit,
    onChallengesCardClicked: () -> Unit,
    onCoachingCardClicked: () -> Unit,
    onMyFutureSponsorsClicked: () -> Unit,
    onMyFutureEventsClicked: () -> Unit,
    onDisciplineListItemClicked: (item: DisciplineListItem) -> Unit
) {
    val listState = rememberLazyListState()

    LazyColumn(
        state = listState,
        modifier = Modifier
            .fillMaxWidth()
            .background(color = AppThemeManager.lightBackgroundComposeColor),
        contentPadding = PaddingValues(horizontal = paddingMedium, vertical = paddingSmall),
    ) {

        // Keyed by the ad's type under the content type AD, which it shares with the banner item
        // below.
        loadAdData?.ad?.let { ad ->
            item(ad.adType, "AD") {
                NomadAdView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(top = paddingSmall),
                    ad,
                    ad.adType,
                    onAdClicked
                )
            }
        }

        myFutureData?.let {
            // Keyed by the data's string form under the PARTNERS content type, so a change in that
            // string gives the item a new identity.
            item(it.toString(), ContentType.PARTNERS) {
                myFutureButtons(
                    sponsorsCount = it.sponsorsCount,
                    eventsCount = it.eventsCount,
                    onMyFutureSponsorsClicked = onMyFutureSponsorsClicked,
                    onMyFutureEventsClicked = onMyFutureEventsClicked
                )
            }
        }

        // DISCIPLINE LIST
        disciplinesState?.let {
            Log.i("TEST","compose disciplinesListData in Lazy Column")
            if (disciplinesState is DataState.Completed) {
                if (disciplinesState.result.listGroupedConsecutives.isNotEmpty()) {
                    val listGroupedConsecutives =
                        disciplinesState.result.listGroupedConsecutives
                    val displayType = disciplinesState.result.displayType
                        ?: CategoryDisplayType.DEFAULT
                    // Called inside the LazyColumn builder, addDisciplinesList adds the discipline
                    // groups to this list; the scrollable layout uses the DisciplinesList
                    // composable instead.
                    addDisciplinesList(
                        groups = listGroupedConsecutives,
                        maxColumns = MAX_DISCIPLINES_COLUMNS,
                        displayType = displayType,
                        onItemClicked = onDisciplineListItemClicked
                    )
                }
            }
        }

        if (!isForYouTabIsVisible) {
            coachingData?.let {
                // Fixed key and content type, since at most one coaching card is added.
                item(key = "Coaching", contentType = "Coaching") {
                    CardCoachingObjective(
                        coachingData = it,
                        onClick = onCoachingCardClicked
                    )
                }
            }
        }

        // Fixed key and content type; this item is always added.
        item(key = ContentType.CHAMPIONSHIP, contentType = ContentType.CHAMPIONSHIP) {
            AppNavigation.buildComposable(
                destination = NavigableDestination.ChampionshipCard(
                    compactDisplay = false,
                    displayPoolExtract = !FlavorUtils.isAppUnique(),
                    onCardClicked = onChampionshipCardClicked
                )
            )
        }

        trophiesData?.let {
            // Keyed by the trophies data's string form, like the challenges item below.
            item(it.toString(), "TROPHIES") {
                CardTrophies(
                    trophiesData = it,
                    onClick = onTrophiesCardClicked
                )
            }
        }

        challengeTrophiesData?.let {
            item(it.toString(), "CHALLENGES") {
                CardTrophies(
                    trophiesData = it,
                    onClick = onChallengesCardClicked
                )
            }
        }

        loadBannerAdData?.ad?.let { ad ->
            item(ad.adType, "AD") {
                NomadAdView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(top = 6.dp),
                    ad,
                    ad.adType,
                    onAdClicked
                )
            }
        }

    }

}

/**
 * Draws two equal-width buttons side by side, but only when at least one count is positive.
 * Otherwise the Row stays empty and only its vertical padding takes space. A button whose count is
 * zero is still shown when the other count is positive, but marked inactive.
 */
@Composable
fun myFutureButtons(
    sponsorsCount: Int,
    eventsCount: Int,
    onMyFutureSponsorsClicked: () -> Unit,
    onMyFutureEventsClicked: () -> Unit
) {

    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(paddingMedium),
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = paddingSmall)
    ) {
        if (sponsorsCount > 0 || eventsCount > 0) {
            // Counts below 2, including 0, use the singular string, and each string is formatted
            // with the count. For example, 1 picks the singular and 3 the plural.
            val sponsorsText =
                if (sponsorsCount < 2) stringResource(
                    id = R.string.coachingScreen_matchingSchoolButton_text_singular,
                    sponsorsCount
                )
                else stringResource(
                    id = R.string.coachingScreen_matchingSchoolButton_text_plural,
                    sponsorsCount
                )

            // weight(1f) on both buttons splits the width evenly, and each button is at least 72dp
            // tall.
            ButtonVertical(
                icon = com.jaldevan.balthazar.android.R.drawable.ic_sponsors_count,
                text = sponsorsText,
                onClick = onMyFutureSponsorsClicked,
                isActive = sponsorsCount > 0,
                modifier = Modifier
                    .weight(1f)
                    .defaultMinSize(minHeight = 72.dp)
            )

            val eventsText =
                if (eventsCount < 2) stringResource(
                    id = R.string.coachingScreen_comingEventsButton_text_singular,
                    eventsCount
                ) else stringResource(
                    id = R.string.coachingScreen_comingEventsButton_text_plural,
                    eventsCount
                )

            ButtonVertical(
                icon = com.jaldevan.balthazar.android.R.drawable.ic_events_count,
                text = eventsText,
                onClick = onMyFutureEventsClicked,
                isActive = eventsCount > 0,
                modifier = Modifier
                    .weight(1f)
                    .defaultMinSize(minHeight = 72.dp)
            )
        }
    }
}

/**
 * Shows the weekly objective card: a title with an edit icon, a progress bar for minutes done
 * against the weekly goal, and both figures in minutes below it.
 */
@Composable
internal fun CardCoachingObjective(coachingData: HomeUIDataState.CoachingData, onClick: () -> Unit) {
    Log.i("TEST","compose coaching")
    // Ratio of minutes done to the weekly goal: 45 of 120 gives 0.375. A total of zero or less
    // gives 0f without dividing. A positive total with a zero goal gives Infinity, which the min
    // below turns into a full bar.
    val percentGoalReachedForWeek = if (coachingData.totalForThisWeekInMinutes > 0) {
        coachingData.totalForThisWeekInMinutes.toFloat() / coachingData.goalWeekInMinutes
    } else {
        0f
    }

    CardView(
        onClick = onClick,
        modifier = Modifier.padding(vertical = 6.dp)
    ) {

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(id = R.string.coachingScreen_objectiveCard_title_text),
                style = cardTitleStyle
            )
            Icon(
                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_edit),
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .padding(start = 6.dp),
                tint = AppTheme.buttonIconColor
            )
        }

        // min caps the bar at full once the goal is passed: 150 of 120 gives 1.25, which is drawn
        // as 1.
        LinearProgressIndicator(
            progress = min(1f, percentGoalReachedForWeek),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = paddingMedium, bottom = 6.dp),
            color = AppThemeManager.mainComposeColor,
            trackColor = grayWhite
        )

        // Minutes done sit on the left in italic and the goal on the right; the weighted Spacer
        // pushes them to opposite edges.
        Row(verticalAlignment = Alignment.Top) {
            TextThemed(
                text = "${coachingData.totalForThisWeekInMinutes} ${stringResource(id = R.string.common_unit_time_min_short)}",
                fontStyle = FontStyle.Italic
            )
            Spacer(modifier = Modifier.weight(1f))
            Text(text = "${coachingData.goalWeekInMinutes} ${stringResource(id = R.string.common_unit_time_min_short)}")
        }
    }

}

/**
 * Shows a header with the list title and an unlocked-of-total count. Below it, the trophies to
 * display are laid out in rows of TROPHIES_MAX_COLUMNS, each drawn at 50dp with its progress ring.
 */
@Composable
internal fun CardTrophies(
    trophiesData: HomeUIDataState.TrophiesData,
    onClick: () -> Unit
) {
    val trophiesToDisplay = trophiesData.trophiesToDisplay
    val trophiesUnlockedCount = trophiesData.unlockedCount
    val trophiesTotalCount = trophiesData.totalTrophiesCount
    // With this flag false, the trophy title and trophy count strings are the ones picked below.
    val displayChallengesTitle = false
    CardView(onClick = onClick, modifier = Modifier
        .padding(vertical = paddingSmall)
        .fillMaxWidth()) {

        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(bottom = 16.dp)
        ) {
            val titleId =
                if (displayChallengesTitle) R.string.challengeList_title else R.string.trophyList_title
            Text(
                text = stringResource(id = titleId),
                style = cardTitleStyle
            )
            Spacer(modifier = Modifier.padding(5.dp))
            val trophyCountTextId =
                if (displayChallengesTitle) R.string.coachingScreen_challengesCard_count_text else R.string.coachingScreen_trophiesCard_count_text
            // The count string is formatted with the unlocked count first and the total second.
            TextThemedItalic(
                text = stringResource(
                    id = trophyCountTextId,
                    trophiesUnlockedCount,
                    trophiesTotalCount
                ),
                fontSize = 13.sp
            )
        }

        // Rows use SpaceEvenly, so a short last row spreads its few trophies across the full
        // width.
        val rows = trophiesToDisplay.chunked(TROPHIES_MAX_COLUMNS)
        for (rowTrophies in rows) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                for (trophy in rowTrophies) {
                    TrophyWithProgressView(
                        trophy = trophy,
                        size = 50
                    )
                }
            }
        }
    }

}

/**
 * A Box of size dp stacks its children, with later ones drawn on top.
 */
@Composable
fun TrophyWithProgressView(
    modifier: Modifier = Modifier,
    trophy: Trophy,
    size: Int
) {
    Box(
        modifier = modifier.size(size = size.dp),
        contentAlignment = Alignment.Center
    ) {

        // A locked trophy with a ratio of zero or more gets a ring: the image inset by 7dp, a full
        // grey circle as the track, then a yellow-orange arc for the ratio. For example, 0.4 fills
        // 40% of the circle. Unlocked trophies, and negative ratios, show the image alone at full
        // size.
        if (trophy.ratioProgress >= 0 && !trophy.isUnlocked) {
            TrophyImageView(modifier = modifier
                .size(size = size.dp)
                .padding(7.dp),
                trophy = trophy)

            CircularProgressIndicator(
                progress = 1f,
                modifier = modifier.size(size = size.dp),
                color = grayWhite,
                strokeWidth = 5.dp
            )

            CircularProgressIndicator(
                progress = trophy.ratioProgress,
                modifier = modifier.size(size = size.dp),
                color = yellowOrange,
                strokeWidth = 5.dp
            )
        }
        else {
            TrophyImageView(modifier = modifier
                .size(size = size.dp),
                trophy = trophy)
        }
    }
}

@Composable
fun TrophyImageView(modifier: Modifier = Modifier,
                    trophy: Trophy) {
    // factory builds the view once, and update binds the trophy each time it runs, so a new trophy
    // value redraws the same view. Inside factory, the call that takes a Context resolves to the
    // view class constructor, not to this composable.
    AndroidView(
        modifier = modifier,
        factory = { context -> TrophyImageView(context) },
        update = { imageView ->
            imageView.initForTrophy(trophy, true)
        }
    )
}
