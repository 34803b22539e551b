/*
 * Builds the home tab as a single scrolling Compose screen inside a fragment, with every card
 * driven by LiveData from HomeViewModel. Data flows one way. onResume asks the view model to load,
 * passing the trophy cap and the tablet flag. The view model posts states, and TopSection and
 * BottomSection turn each non-null state into an ad, button or card. Clicks go back as view model
 * calls, except the objective card, which opens a goal sheet whose callback reloads only the
 * weekly objective. The view model outlives the view, so ads are released in onDestroyView while
 * loaded data stays.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import com.jaldevan.balthazar.android.ui.main.coaching.goal.CoachingGoalSheetFragment
import com.jaldevan.balthazar.android.ui.main.coaching.goal.CoachingGoalSheetFragmentListener
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeMemberProgression
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonHorizontal
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonVertical
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadAdView
import com.jaldevan.balthazar.android.ui.core.compose.components.RoundedLinearProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.components.TextThemedItalic
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.homeCardTitleStyle
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.isTablet
import com.jaldevan.balthazar.android.ui.core.compose.utils.onPartiallyVisible
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.core.utils.TipkitCompose
import com.jaldevan.balthazar.android.ui.core.utils.TipkitID
import com.jaldevan.balthazar.android.ui.core.utils.TipkitManager
import com.jaldevan.balthazar.android.ui.core.views.CircularProgressBarSectionned
import com.jaldevan.balthazar.android.ui.main.challenge.ChallengeWithProgressionUIData
import com.jaldevan.testsdefrancaisv2.R
import kotlin.math.min

/**
 * Hard cap on columns per row in both the trophy and the challenge cards, applied after the
 * caller's own limit. With MAX_TROPHIES_COUNT also at 5, the two caps currently match.
 */
private const val MAX_TROPHIES_PER_ROW = 5


/**
 * Home tab: objective, trophies and challenges, "my future" and ads cards on top (TopSection),
 * the banner ad below (BottomSection). The data is reloaded on every resume.
 */
class HomeHybridFragment : BaseMvvmMainFragment() {
    /**
     * The title travels in the fragment arguments, which the framework restores when it recreates
     * the fragment, so newInstance is the way to create this screen.
     */
    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        /**
         * Sent both to TopSection, as the column limit for the cards, and to loadData. The amount
         * loaded and the amount laid out per row therefore come from one value.
         */
        private const val MAX_TROPHIES_COUNT = 5

        /**
         * A null title is allowed; onViewCreated reads it back with orEmpty, so the toolbar then
         * gets an empty string.
         */
        fun newInstance(title: String?): HomeHybridFragment {
            return HomeHybridFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_TITLE, title)
                }
            }
        }
    }

    /**
     * Scoped to this fragment and built by CoachingViewModelsFactory, so it survives configuration
     * changes and view recreation, unlike the ComposeView.
     */
    private val viewModel: HomeViewModel by viewModels { CoachingViewModelsFactory() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Computed once per view creation and passed down to TopSection. onResume computes it
        // again for loadData, and BottomSection uses the composable isTablet() helper instead.
        val isTablet = TabletUtils.isTablet(requireContext())
        return ComposeView(requireContext()).apply {
            init {
                // The whole screen scrolls as one column. rememberScrollState keeps the offset
                // across recompositions, so reloads triggered by onResume don't jump back to the
                // top.
                Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
                    TopSection(
                        viewModel = viewModel,
                        onCoachingObjectiveClicked = { showCoachingGoalSheet() },
                        maxTrophiesCount = MAX_TROPHIES_COUNT,
                        isTablet = isTablet
                    )
                    BottomSection(viewModel)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing arguments bundle or a missing title both fall back to an empty toolbar title.
        setupToolbar(arguments?.getString(EXTRA_TITLE).orEmpty(), false, null)
        // The cards' clicks post their destinations on the view model.
        subscribeCommonObservers(viewModel)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so returning from any destination opened from
        // a card shows fresh counts and progress.
        viewModel.loadData(MAX_TROPHIES_COUNT, TabletUtils.isTablet(requireContext()))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model outlives the view; its ads go with the view.
        viewModel.releaseAds()
    }

    /**
     * A new sheet is created on each click and shown through childFragmentManager, which ties it
     * to this fragment. The listener is set on the instance rather than passed in arguments.
     */
    private fun showCoachingGoalSheet() {
        val goalSheetFragment = CoachingGoalSheetFragment()
        goalSheetFragment.listener = object : CoachingGoalSheetFragmentListener {
            override fun onObjectiveChanged() {
                // Only the weekly objective is reloaded after a goal change. The other cards keep
                // their current state until the next onResume.
                viewModel.reloadCoachingWeeklyObjective()
            }
        }
        goalSheetFragment.show(childFragmentManager, "goal")
    }
}

/**
 * Each observeAsState starts as null until its LiveData emits, so every card stays absent until
 * its data arrives and then appears on recomposition. Cards are laid out in a fixed order: top ad,
 * my-future buttons, grade simulator, objective card, championship card, then trophies and
 * challenges. The last two sit side by side or stacked depending on device and flavor.
 */
@Composable
internal fun TopSection(
    viewModel: HomeViewModel,
    onCoachingObjectiveClicked: () -> Unit,
    maxTrophiesCount : Int,
    isTablet: Boolean
) {
    val context = LocalContext.current
    // Unlike the other states, this one is unwrapped to its value right away. Both forms still
    // subscribe, and both trigger recomposition when a new value is posted.
    val myFutureDataStateValue= viewModel.myFutureDataState.observeAsState().value
    val adDataStateValue= viewModel.loadAdDataState.observeAsState()
    val gradeSimulatorDataState = viewModel.gradeSimulatorDataState.observeAsState()
    val coachingObjectiveDataState = viewModel.coachingObjectiveDataState.observeAsState()
    val trophiesDataState = viewModel.trophiesDataState.observeAsState()
    val challengesDataState = viewModel.challengesDataState.observeAsState()

    val isForYouTabIsVisible = viewModel.isForYouTabIsVisible

    // The tip state is remembered, so the same instance survives recompositions even though the
    // TipkitCompose built below is recreated on each pass.
    val tipkitState by remember { mutableStateOf(TipkitManager.initTipkitComposeState(null)) }
    val tipkitGradeSimulator = TipkitCompose(
        tipkitId = TipkitID.TIP_GRADE_SIMULATOR,
        tipkitComposeState = tipkitState,
        title = stringResource(id = R.string.tip_home_gradeSimulator_title),
        description = stringResource(id = R.string.tip_home_gradeSimulator_description),
        iconResId = com.jaldevan.balthazar.android.R.drawable.ic_tipkit_gradesimulator
    )
        // Keyed on Unit, this runs once for as long as TopSection stays in composition. The tip is
        // queued again only if the composition is rebuilt, for example when the fragment's view is
        // recreated.
        LaunchedEffect(Unit) {
            TipkitManager.addTipkitComposeToQueue(tipkitGradeSimulator)
            TipkitManager.startTipkitsDisplayForScreen(context, null, 3000)

        }

    Column(
        modifier = Modifier
            .wrapContentHeight()
            .padding(
                start = paddingMedium,
                top = paddingSmall,
                end = paddingMedium
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {
        // AD
        adDataStateValue.value?.ad?.let { ad ->
            val adWidthFactor = if(isTablet) 0.5f else 1f
            NomadAdView(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = paddingSmall),
                customAd = ad,
                adType = ad.adType,
                onClick = { viewModel.onAdClicked(ad, ad.adType) },
                screenWidthFraction = adWidthFactor,
            )
        }

        // The row is composed whenever this state is non-null. MyFutureButtons itself draws no
        // buttons when both counts are zero, leaving only its top padding.
        myFutureDataStateValue?.let { data ->
            MyFutureButtons(
                sponsorsCount = data.sponsorsCount,
                eventsCount = data.eventsCount,
                onMyFutureSponsorsClicked = viewModel::onMatchSponsorsButtonClicked,
                onMyFutureEventsClicked = viewModel::onMatchEventsButtonClicked
            )
        }
        // The button is wrapped so the grade-simulator tip can attach to it. GradeSimulatorButton
        // draws nothing for a null or empty label, and the tip then has nothing visible to point
        // at.
        gradeSimulatorDataState.value?.let { data ->
            TipkitManager.withTipkitCompose(tipkitGradeSimulator) {
                GradeSimulatorButton(data.gradeSimulatoButtonLabel) {
                    viewModel.onGradeSimulatorButtonClicked()
                }
            }
        }

        // The objective card is hidden while the For You tab is visible and shown only when that
        // flag is false.
        if(!isForYouTabIsVisible){
            coachingObjectiveDataState.value?.let { data ->
                CardCoachingObjective(
                    modifier = Modifier.padding(top = 8.dp, bottom = 5.dp),
                    coachingData = data,
                    onClick = onCoachingObjectiveClicked,
                )
            }
        }

            // The championship card is always requested, whatever the loaded states. The pool
            // extract appears only when the flavor is not the unique app, and a click is routed to
            // the view model.
            AppNavigation.buildComposable(
                NavigableDestination.ChampionshipCard(
                    compactDisplay = false,
                    displayPoolExtract = !FlavorUtils.isAppUnique()
                ) {
                    viewModel.onChampionshipCardClicked()
                }
            )


        // On phones in the unique flavor, trophies and challenges share a row with equal weights.
        // IntrinsicSize.Max on the row plus fillMaxHeight on both cards makes them as tall as the
        // taller one. On tablets or other flavors the two cards are stacked at full width.
        if (!isTablet && FlavorUtils.isAppUnique()) {
            Row(
                modifier = Modifier.height(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                trophiesDataState.value?.let { data ->
                    CardTrophies(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        data = data,
                        onClick = viewModel::onTrophiesCardClicked,
                        maxTrophiesColumns = min(maxTrophiesCount, data.trophiesToDisplay.size)
                    )
                }

                challengesDataState.value?.let { data ->
                    CardChallenges(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        data = data,
                        onClick = viewModel::onChallengesCardClicked,
                        maxChallengesColumn = min(maxTrophiesCount, data.challenges.size),
                        compactDisplay = false
                    )
                }
            }
        } else {
            trophiesDataState.value?.let { data ->
                CardTrophies(
                    data = data,
                    onClick = viewModel::onTrophiesCardClicked,
                    maxTrophiesColumns = min(maxTrophiesCount, data.trophiesToDisplay.size)
                )
            }
            challengesDataState.value?.let { data ->
                CardChallenges(
                    data = data,
                    onClick = viewModel::onChallengesCardClicked,
                    maxChallengesColumn = min(maxTrophiesCount, data.challenges.size),
                    compactDisplay = false
                )
            }
        }
    }
}

@Composable
internal fun BottomSection(viewModel: HomeViewModel) {
    // The banner's visibility is reported to the view model through onPartiallyVisible with a
    // threshold of 75. How often that callback fires depends on the modifier, not on this code.
    val adDataBannerStateValue= viewModel.loadAdBannerDataState.observeAsState()
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .padding(horizontal = paddingMedium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        )
        {
            // AD BANNER
            adDataBannerStateValue.value?.ad?.let { ad ->
                val adWidthFactor = if(isTablet()) 0.5f else 1f
                NomadAdView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(bottom = paddingSmall)
                        .onPartiallyVisible(75) {
                            viewModel.onBottomAdBannerVisible(ad)
                        },
                    customAd = ad,
                    adType = ad.adType,
                    onClick = { viewModel.onAdClicked(ad, ad.adType) },
                    screenWidthFraction = adWidthFactor,
                )
            }
        }
}

// --------------COMPOSABLES----------------

@Composable
private fun MyFutureButtons(
    sponsorsCount: Int,
    eventsCount: Int,
    onMyFutureSponsorsClicked: () -> Unit,
    onMyFutureEventsClicked: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The two buttons are shown together or not at all. A zero count still gets its button
        // when the other count is positive, just without a badge.
        if (sponsorsCount > 0 || eventsCount > 0) {
            ButtonVertical(
                modifier = Modifier.weight(1f),
                icon = com.jaldevan.balthazar.android.R.drawable.ic_sponsors_count,
                text = if (sponsorsCount < 2)
                    stringResource(
                        id = R.string.coachingScreen_matchingSchoolButton_text_singular,
                        sponsorsCount
                    )
                else
                    stringResource(
                        id = R.string.coachingScreen_matchingSchoolButton_text_plural,
                        sponsorsCount
                    ),
                onClick = onMyFutureSponsorsClicked,
                showBadgeNotification = sponsorsCount > 0
            )
            ButtonVertical(
                modifier = Modifier.weight(1f),
                icon = com.jaldevan.balthazar.android.R.drawable.ic_events_count,
                text = if (eventsCount < 2)
                    stringResource(
                        id = R.string.coachingScreen_comingEventsButton_text_singular,
                        eventsCount
                    )
                else
                    stringResource(
                        id = R.string.coachingScreen_comingEventsButton_text_plural,
                        eventsCount
                    ),
                onClick = onMyFutureEventsClicked,
                showBadgeNotification = eventsCount > 0
            )
        }
    }
}

@Composable
private fun GradeSimulatorButton(label: String?, onGradeSimulatorButtonClicked: () -> Unit) {
    // A null label and an empty label are treated alike: nothing is drawn, and no space is taken.
    label?.let {
        if (it.isNotEmpty()) {
            ButtonHorizontal(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp),
                iconId = com.jaldevan.balthazar.android.R.drawable.ic_calculatrice,
                label = it,
                onClick = onGradeSimulatorButtonClicked
            )
        }
    }
}

@Composable
private fun CardCoachingObjective(
    modifier: Modifier = Modifier,
    coachingData: HomeUIDataState.CoachingData,
    onClick: () -> Unit,
    compactDisplay: Boolean = false,
) {
    // The ratio is computed in Float: 90 minutes out of a 120-minute goal gives 0.75. With no time
    // logged it is 0 without dividing. A goal of 0 with positive time yields Infinity rather than
    // an exception, and the min below turns that into a full bar.
    val percentGoalReachedForWeek =
        if (coachingData.totalForThisWeekInMinutes > 0)
            (coachingData.totalForThisWeekInMinutes.toFloat() / coachingData.goalWeekInMinutes.toFloat())
        else
            0f

    CardView(onClick = onClick, modifier = modifier) {
        // Title
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The compact title is used only when compactDisplay is true. The only call in this
            // file keeps the default false.
            Text(
                text = if (compactDisplay)
                    stringResource(id = R.string.coachingScreen_goalSheet_title_text) else
                        stringResource(id = R.string.coachingScreen_objectiveCard_title_text),
                style = homeCardTitleStyle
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

        RoundedLinearProgressIndicator(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = paddingMedium, bottom = 6.dp),
            progress = min(1f, percentGoalReachedForWeek),
            progressColor = AppTheme.alternateColor,
            backgroundColor = AppTheme.alternateLightColor,
            height = 9.dp,
        )

        // Study time and goal time
        val context = LocalContext.current
        // The goal is converted to Long and formatted by FormatUtils. Study time is shown as raw
        // minutes plus the short minute unit.
        val goalText = FormatUtils.getFormattedHoursMinutesForStudyTime(
            context,
            coachingData.goalWeekInMinutes.toLong(),
            61
        )
        // The compact layout shows colored minutes followed by " / goal" on one ellipsized line.
        // The default layout pushes the goal to the right edge with a weighted Spacer.
        if (compactDisplay) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text =
                    "${coachingData.totalForThisWeekInMinutes} " + stringResource(id = R.string.common_unit_time_min_short),
                    color = AppTheme.alternateColor,
                    fontSize = 14.sp,
                    fontStyle = FontStyle.Italic,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = " / " + goalText,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        } else {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "${coachingData.totalForThisWeekInMinutes} " + stringResource(id = R.string.common_unit_time_min_short),
                    fontSize = 14.sp,
                    fontStyle = FontStyle.Italic,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = "$goalText",
                    fontSize = 14.sp,
                    fontStyle = FontStyle.Italic,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

@Composable
private fun CardTrophies(
    modifier: Modifier = Modifier,
    data: HomeUIDataState.TrophiesData,
    onClick: () -> Unit,
    maxTrophiesColumns: Int,
) {
    // Despite its name, this is the whole list to display as the view model provides it. The
    // unlocked and total figures come separately for the header counter.
    val unlockedTrophies = data.trophiesToDisplay
    val unlockedCount = data.unlockedCount
    val totalCount = data.totalTrophiesCount

    // This shadows the parameter, so every use below sees the value already capped at
    // MAX_TROPHIES_PER_ROW.
    val maxTrophiesColumns = min(maxTrophiesColumns, MAX_TROPHIES_PER_ROW)

    // The whole card, header included, is skipped when there is nothing to show or the column
    // count is zero. The zero check also keeps chunked from being called with 0, which would
    // throw.
    if (unlockedTrophies.isNotEmpty() && maxTrophiesColumns > 0) {
        CardView(
            onClick = onClick,
            modifier = modifier.padding(vertical = paddingSmall),
        ) {
            Row(
                modifier = Modifier.padding(bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.trophyList_title),
                    style = homeCardTitleStyle
                )
                Spacer(modifier = Modifier.padding(5.dp))
                TextThemedItalic(
                    text = "$unlockedCount/$totalCount",
                    fontSize = 13.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            // Items are split into rows of the column count. For example, 7 trophies with 5
            // columns give a row of 5 and a row of 2. The short row gets 3 spacers of 48dp, so
            // SpaceEvenly keeps its items in the same columns as the row above.
            unlockedTrophies.chunked(maxTrophiesColumns).forEach { rowTrophies ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    rowTrophies.forEach { trophy ->
                        TrophyWithProgressView(trophy = trophy, size = 48)
                    }
                    // Fill empty slots
                    repeat(maxTrophiesColumns - rowTrophies.size) {
                        Spacer(modifier = Modifier.size(48.dp))
                    }
                }
            }
        }
    }
}

@Composable
private fun CardChallenges(
    modifier: Modifier = Modifier,
    data: HomeUIDataState.ChallengesData,
    onClick: () -> Unit,
    maxChallengesColumn: Int,
    compactDisplay: Boolean = false,
) {
    val challengesData = data.challenges
    val unlockedCount = data.unlockedCount
    val totalCount = data.totalCount

    // Shadows the parameter with the same per-row cap as the trophies card.
    val maxChallengesColumn = min(maxChallengesColumn, MAX_TROPHIES_PER_ROW)

    // Empty data or zero columns hide the card, which also keeps chunked from receiving 0.
    if (challengesData.isNotEmpty() && maxChallengesColumn > 0) {
        CardView(
            onClick = onClick,
            modifier = modifier.padding(vertical = paddingSmall),
        ) {
            Row(
                modifier = Modifier.padding(bottom = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.challengeList_title),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = homeCardTitleStyle,
                )
                Spacer(modifier = Modifier.padding(5.dp))
                TextThemedItalic(
                    text = "$unlockedCount/$totalCount",
                    fontSize = 13.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            // Same row splitting as the trophies card. The 50dp spacers match the 50dp size of
            // ChallengeView, so short rows stay aligned with full ones.
            challengesData.chunked(maxChallengesColumn).forEach { rowChallenges ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    rowChallenges.forEach { challenge ->
                        ChallengeView(challenge = challenge)
                    }
                    // Fill empty slots
                    repeat(maxChallengesColumn - rowChallenges.size) {
                        Spacer(modifier = Modifier.size(50.dp))
                    }
                }
            }
        }
    }
}

@Composable
private fun ChallengeView(challenge: ChallengeWithProgressionUIData) {
    Box(contentAlignment = Alignment.Center,) {
        // The factory creates the classic view once, and the update block applies the progress
        // afterwards. Progress is set only when a best badge exists, converted by
        // ChallengeMemberProgression and drawn in yellow-orange.
        AndroidView(
            factory = { context -> CircularProgressBarSectionned(context) },
            modifier = Modifier.size(50.dp)
        ) { view ->
            challenge.bestMemberBadgeObtained?.let { badge ->
                view.setProgress(
                    ChallengeMemberProgression.convertBadgeObtainedToProgressValue(badge),
                    ContextCompat.getColor(view.context, R.color.yellow_orange)
                )
            }
        }
        // With a badge, the icon is drawn in full color. Without one, it is grayscaled and drawn
        // at 40% opacity so unearned challenges look inactive.
        if (challenge.bestMemberBadgeObtained != null) {
            MediaImage(
                mediaId = challenge.challenge.iconId,
                modifier = Modifier
                    .size(40.dp)
                    .padding(2.dp),
            )
        } else {
            MediaImage(
                mediaId = challenge.challenge.iconId,
                picassoTransformations = *arrayOf(ImageTransformations.grayScaleTransformation()),
                modifier = Modifier
                    .size(40.dp)
                    .padding(2.dp)
                    .alpha(0.4f)
            )
        }
    }
}
