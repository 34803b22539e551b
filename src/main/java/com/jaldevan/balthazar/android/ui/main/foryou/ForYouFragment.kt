/*
 * Shows a personal home screen in Compose: gaming streak and level cards, a weekly study-goal card
 * with a progress bar, and two tabs that switch between a planning list and favorites. Each
 * ON_RESUME calls ForYouViewModel.loadData, which posts a ForYouUIState into LiveData.
 * ForYouScreen observes that state and draws nothing until the first value arrives. It then hands
 * the user's first name up to the fragment for the toolbar and picks the list composable from
 * tabSelected, passing the header composables in as slots. Tab buttons and the goal sheet's
 * listener call back into the same view model, so every change comes back as a new state.
 */
package com.jaldevan.balthazar.android.ui.main.foryou

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRowCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.RoundedLinearProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.utils.OnLifecycleEvent
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.main.coaching.goal.CoachingGoalSheetFragment
import com.jaldevan.balthazar.android.ui.main.coaching.goal.CoachingGoalSheetFragmentListener
import com.jaldevan.balthazar.android.ui.main.favorites.FavoritesScreen
import com.jaldevan.balthazar.android.ui.main.foryou.planning.PlanningListScreen
import com.jaldevan.testsdefrancaisv2.R

/**
 * Hosts ForYouScreen and wires its two callbacks to the fragment: one sets the toolbar label and
 * one shows the goal sheet.
 */
class ForYouFragment : BaseComposeMainFragment() {

    companion object {
        fun newInstance(): ForYouFragment = ForYouFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The title arguments are left empty here; the toolbar label is set later through
        // onUserNameReady, once the state holds a first name.
        setContentWithTitle(null, "") {
            ForYouScreen(
                onUserNameReady = { userName ->
                    setupForYouToolbar(getLabel(R.string.forYou_title, userName))
                },
                showCoachingGoalSheetFragment = { sheetFragment ->
                    if (activity?.supportFragmentManager != null) {
                        // The sheet is shown on the activity's support fragment manager under the
                        // tag "goal". When the fragment has no activity, the request is dropped
                        // without showing anything.
                        sheetFragment.show(activity?.supportFragmentManager!!, "goal")
                    }
                },
            )
        }
    }
}

/**
 * Entry composable of the screen. The default model comes from viewModel() with
 * ForYouViewModelsFactory, so the same instance is reused across recompositions for as long as its
 * owner lives.
 */
@Composable
fun ForYouScreen(
    model: ForYouViewModel = viewModel(factory = ForYouViewModelsFactory()),
    onUserNameReady: (String) -> Unit,
    showCoachingGoalSheetFragment: (CoachingGoalSheetFragment) -> Unit
) {
    //region Observe Lifecycle Events

    OnLifecycleEvent { _, event ->
        when (event) {
            // Reloads on every resume, not only the first one, so streak, level and weekly minutes
            // are fresh after returning from the gaming detail screens or the goal sheet.
            Lifecycle.Event.ON_RESUME -> {
                model.loadData()
            }
            else -> {}
        }
    }

    //endregion

    //region Observe UI States/Actions

    model.observeCommonStates()

    // Null until the coroutine started by loadData posts its first ForYouUIState.
    val dataState = model.dataState.observeAsState().value

    //endregion

    if (dataState == null) {
        // Nothing is drawn, not even the header, before the first state exists.
        return
    }

    // This runs during composition, so the toolbar label is set again on each recomposition that
    // has a non-null first name.
    dataState.userFirstName?.also {
        onUserNameReady(it)
    }

    // TopHeader's 50dp band sits above the list. The list's floating header is drawn over it, and
    // its scrollable header starts below it.
    Column {
        // Header top background
        TopHeader(dataState)

        // Scrollable content
        when (dataState.tabSelected) {
            // The planning list reports its loading flag to the scrollable header, which hides the
            // tab row while the list loads.
            ForYouTab.PLANNING -> {
                PlanningListScreen(
                    floatingHeaderContent = { TopFloatingHeader(dataState, model) },
                    scrollableHeaderContent = { isLoading ->
                        androidx.compose.foundation.layout.Column(
                            modifier = Modifier.padding(top = 50.dp)
                        ) {
                            // The 50dp top padding matches both the height of TopHeader's band and
                            // the -50dp offset that TopFloatingHeader applies to itself.
                            TopScrollableHeader(dataState, model, isLoading, showCoachingGoalSheetFragment)
                        }
                    }
                )
            }
            // Favorites passes false for isLoading, so the tab row is always shown on this tab.
            ForYouTab.FAVORITES -> {
                FavoritesScreen(
                    false,
                    floatingHeaderContent = { TopFloatingHeader(dataState, model) },
                    scrollableHeaderContent = {
                        androidx.compose.foundation.layout.Column(
                            modifier = Modifier.padding(top = 50.dp)
                        ) {
                            TopScrollableHeader(dataState, model, false, showCoachingGoalSheetFragment)
                        }
                    }
                )
            }
            else -> {}
        }
    }
}

/**
 * Draws the coloured band behind the floating cards: 50dp high, in the toolbar colour for the
 * current context, with only the bottom corners rounded (22dp).
 */
@Composable
private fun TopHeader(dataState: ForYouUIState) {

    // loadData leaves both gaming values null when the gaming feature flag is off, so no band is
    // drawn in that case.
    if (dataState.gamingLevel == null || dataState.gamingStreak == null) {
        return
    }

    //region UI

    val backgroundColor = AppThemeManager.getToolbarBackgroundComposeColorForContext(LocalContext.current)

    Box(
        modifier = Modifier
            .height(50.dp)
            .fillMaxWidth()
            .background(
                backgroundColor,
                shape = RoundedCornerShape(
                    topStart = 0.dp,
                    topEnd = 0.dp,
                    bottomEnd = 22.dp,
                    bottomStart = 22.dp
                )
            )
    )

    //endregion
}

/**
 * Draws the streak card and the level card side by side with equal weight. Each card forwards its
 * click to the view model, which posts a navigation destination.
 */
@Composable
private fun TopFloatingHeader(dataState: ForYouUIState, model: ForYouViewModel) {

    // This is the same guard as in TopHeader, so the cards and their band appear or disappear
    // together.
    if (dataState.gamingLevel == null || dataState.gamingStreak == null) {
        return
    }

    //region UI data

    val gamingLevel = dataState.gamingLevel
    // After the null guard, both values are smart-cast to Int for the text and the plural check
    // below.
    val gamingStreak = dataState.gamingStreak

    //endregion

    //region UI

    Row(
        modifier = Modifier
            .offset(y = (-50).dp)
            .fillMaxWidth()
            .padding(horizontal = paddingScreen)
            .padding(top = paddingMedium),
        horizontalArrangement = Arrangement.spacedBy(18.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The enclosing Row is shifted up by 50dp, so both cards overlap the bottom of TopHeader's
        // band.
        CardRowCentered(
            onClick = model::onCardGamingStreakClicked,
            modifier = Modifier
                .weight(1f)
                .padding(end = 4.dp),
            cornerRadius = 14.dp
        ) {
            Image(
                painterResource(R.drawable.ic_foryou_gaming_streak),
                modifier = Modifier
                    .width(50.dp)
                    .height(50.dp),
                contentDescription = null,
                contentScale = ContentScale.Fit
            )

            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = gamingStreak.toString(),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.ExtraBold
                )

                // The plural string is used only when the streak is above 1. For example, a streak
                // of 3 uses the plural, while 1 and 0 both use the singular.
                val dayText = stringResource(
                    if (gamingStreak > 1) R.string.gaming_streak_day_plural
                    else R.string.gaming_streak_day_singular
                )
                AutoSizeText(
                    text = dayText,
                    fontSize = 14.sp
                )
            }

            Image(
                painterResource(R.drawable.ic_arrow_right),
                modifier = Modifier.height(8.dp),
                contentDescription = null
            )
        }

        // The level card reverses the layout of the streak card: the label sits above the number
        // instead of below it.
        CardRowCentered(
            onClick = model::onCardGamingLevelClicked,
            modifier = Modifier.weight(1f),
            cornerRadius = 14.dp
        ) {
            Image(
                painterResource(R.drawable.ic_foryou_gaming_level),
                modifier = Modifier
                    .width(50.dp)
                    .height(50.dp),
                contentDescription = null,
                contentScale = ContentScale.Fit
            )

            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 4.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                AutoSizeText(
                    text = stringResource(R.string.progressionScreen_tab_userLevel_title),
                    fontSize = 14.sp
                )
                Text(
                    text = gamingLevel.toString(),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            }

            Image(
                painterResource(R.drawable.ic_arrow_right),
                modifier = Modifier.height(8.dp),
                contentDescription = null
            )
        }
    }

    //endregion
}

/**
 * Builds the header that scrolls with the list: the weekly goal card when a goal is set, then the
 * tab row.
 */
@Composable
private fun TopScrollableHeader(
    dataState: ForYouUIState,
    model: ForYouViewModel,
    isLoading: Boolean,
    showCoachingGoalSheetFragment: (CoachingGoalSheetFragment) -> Unit
) {

    //region UI - Coaching Goal

    if (dataState.goalWeekInMinutes > 0 && dataState.totalForThisWeekInMinutes >= 0) {
        // The goal must be above 0, which keeps the divisor non-zero. For example, 90 minutes done
        // against a 120-minute goal gives 0.75 as the progress value.
        val percentGoalReachedThisWeek = dataState.totalForThisWeekInMinutes.toFloat() / dataState.goalWeekInMinutes
        val goalFormatted = FormatUtils.getFormattedHoursMinutesForStudyTime(
            LocalContext.current,
            dataState.goalWeekInMinutes.toLong(),
            61
        )
        // Each click builds a new sheet whose listener reloads the data when the objective
        // changes, so the card shows the new goal afterwards. Showing the sheet is left to the
        // fragment through the callback.
        CardView(
            onClick = {
                val coachingGoalSheet = CoachingGoalSheetFragment()
                coachingGoalSheet.listener = object: CoachingGoalSheetFragmentListener {
                    override fun onObjectiveChanged() {
                        model.loadData()
                    }
                }
                showCoachingGoalSheetFragment(coachingGoalSheet)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = paddingMedium)
                .padding(horizontal = paddingScreen)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(modifier = Modifier.weight(1f)) {
                    Text(
                        text = stringResource(R.string.coachingScreen_objectiveCard_title_text),
                        fontWeight = FontWeight.Bold,
                        fontStyle = FontStyle.Italic
                    )
                    Icon(
                        painter = painterResource(id = R.drawable.ic_edit),
                        modifier = Modifier
                            .size(20.dp)
                            .padding(start = 6.dp),
                        contentDescription = null,
                        tint = AppTheme.buttonIconColor
                    )
                }
                // The weekly total is shown as raw minutes plus the short minute unit, while the
                // goal uses the formatted text. For example, 45 minutes against a formatted goal
                // reads " 45" + unit + "/" + goal text.
                Text(
                    text = " " +
                            dataState.totalForThisWeekInMinutes +
                            stringResource(R.string.common_unit_time_min_short) +
                            "/" + goalFormatted,
                    fontWeight = FontWeight.Bold,
                    fontStyle = FontStyle.Italic
                )
            }

            RoundedLinearProgressIndicator(
                progress = percentGoalReachedThisWeek,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp, bottom = 6.dp),
                progressColor = AppTheme.alternateColor,
                backgroundColor = AppTheme.alternateLightColor,
                height = 9.dp
            )
        }
    }

    //endregion

    //region UI - Tabs

    val scrollState = rememberScrollState()

    // The tab row is omitted while the planning list reports that it is loading.
    if (!isLoading) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 35.dp, bottom = paddingMedium)
                .horizontalScroll(scrollState),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The leading 12dp spacer plus the row's 10dp spacing puts the first button 22dp from
            // the start edge.
            Spacer(modifier = Modifier.size(12.dp))

            ForYouTabButton(
                title = stringResource(R.string.forYou_tab_myAssessments_title),
                isSelected = dataState.tabSelected == ForYouTab.PLANNING
            ) {
                // onTabClicked copies the current state with the new tab, and ForYouScreen then
                // recomposes and swaps the list composable.
                model.onTabClicked(ForYouTab.PLANNING)
            }

            ForYouTabButton(
                title = stringResource(R.string.forYou_tab_myFavorites_title),
                isSelected = dataState.tabSelected == ForYouTab.FAVORITES
            ) {
                model.onTabClicked(ForYouTab.FAVORITES)
            }
        }
    }

    //endregion
}


/**
 * A pill-shaped tab. The selected tab uses the alternate colour, white text and a 3dp shadow; the
 * unselected tab uses the light alternate colour and the default text colour.
 */
@Composable
private fun ForYouTabButton(
    title: String,
    isSelected: Boolean,
    onClicked: (() -> Unit)
) {

    //region UI data

    val backgroundColor = if (isSelected) {
        AppTheme.alternateColor
    }
    else {
        AppTheme.alternateLightColor
    }
    val textColor = if (isSelected) {
        Color.White
    }
    else {
        colorTextDefault
    }
    val shape = RoundedCornerShape(25.dp)
    // Because the elevation is above zero, shadow() clips to the same 25dp shape, so the selected
    // background stays rounded. The unselected branch clips explicitly instead.
    val modifier = if (isSelected) {
        Modifier
            .shadow(elevation = 3.dp, shape = shape)
            .background(color = backgroundColor)
    }
    else {
        Modifier
            .clip(shape = shape)
            .background(color = backgroundColor, shape = shape)
    }

    //endregion

    //region UI

    Box(
        modifier = modifier.clickable { onClicked() },
        contentAlignment = Alignment.Center
    ) {
        // The minimum size of 50x32dp keeps short titles at a usable tap size inside the padded
        // pill.
        Text(
            text = title,
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 4.dp)
                .defaultMinSize(minWidth = 50.dp, minHeight = 32.dp)
                .wrapContentHeight()
                .align(alignment = Alignment.Center),
            color = textColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        )
    }

    //endregion
}
