/*
 * Shows the gaming data as three Compose screens: a level tab, a level list and a streak history.
 * Each screen passes a lambda of list items to GamingContent. GamingContent reads the view model's
 * uiState and runs that lambda inside a LazyColumn only once stored GamingData exists; until then
 * it shows a loader, or an error with a retry. The level tab also reads bonusUseState, so each
 * bonus row gets the request state of its own bonus only. Clicks go back to the view model: the
 * two links post navigation, and the use button calls onUseBonusClicked. The levels and streak
 * lists look bonus ids up in bonusList to get titles, and show the raw id when no title is found.
 */
package com.jaldevan.balthazar.android.ui.main.gaming

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.gamification.model.GamingData
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.GamingCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.red
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils

/**
 * The gaming room's level tab: level and XP, the way to the next level, the streak and the levels
 * (each opening its screen), and the bonuses with a button to use one.
 */
@Composable
fun GamingRoomScreen(viewModel: GamingViewModel) {
    // This holds only the last bonus used, as its id paired with the request state, and is null
    // before any use. Reading it here means each change recomposes the list, so the row concerned
    // updates.
    val bonusUseState = viewModel.bonusUseState.observeAsState().value
    GamingContent(viewModel) { data ->
        item {
            Column(modifier = Modifier.fillMaxWidth().padding(paddingMedium), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(text = stringResource(R.string.gaming_level_value, data.level), fontSize = 24.sp, fontWeight = FontWeight.Bold, color = AppTheme.themedComponentColor)
                Text(text = stringResource(R.string.gaming_xp_value, data.xp), fontSize = 16.sp)
                // This picks the first entry in list order whose level is above the member's. For
                // levels listed in ascending order, that is the next level. Example: at level 2
                // with 120 XP, and level 3 at 200 XP, the text gets 80 and 3. At the top level no
                // entry matches and the line is left out.
                data.levelsList.firstOrNull { it.level > data.level }?.let { next ->
                    Text(text = stringResource(R.string.gaming_nextLevel_text, next.xp - data.xp, next.level), fontSize = 13.sp, color = AppTheme.textLighterColor)
                }
            }
        }
        // The label is the streak count with its day word. The click goes through the view model,
        // which posts the navigation.
        item { GamingLink(streakLabel(data.streak), viewModel::onStreakClicked) }
        item { GamingLink(stringResource(R.string.gaming_levels_title), viewModel::onLevelsClicked) }
        item { Text(text = stringResource(R.string.gaming_bonuses_title), modifier = Modifier.padding(paddingMedium), fontSize = 18.sp, fontWeight = FontWeight.Bold) }
        // takeIf passes the use state only to the row whose id equals the pair's first value.
        // Every other row gets null, so a request on one bonus leaves the others untouched.
        items(data.bonusList) { bonus ->
            GamingBonusRow(bonus, bonusUseState?.takeIf { it.first == bonus.id }?.second) { viewModel.onUseBonusClicked(bonus.id) }
        }
    }
}

/**
 * Every level with its XP threshold, its members and the bonuses it brings; the member's own level
 * stands out.
 */
@Composable
fun GamingLevelsScreen(viewModel: GamingViewModel) {
    GamingContent(viewModel) { data ->
        items(data.levelsList) { level ->
            val bonuses = (level.freeBonuses + level.premiumBonuses).joinToString(", ") { status ->
                data.bonusList.firstOrNull { it.id == status.bonusId }?.title ?: status.bonusId
            }
            // Only the row whose level equals the member's current level gets the gray background.
            Row(
                modifier = Modifier.fillMaxWidth()
                    .background(if (level.level == data.level) AppTheme.colorGrayWhite else Color.Transparent)
                    .padding(horizontal = paddingMedium, vertical = paddingSmall),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives this column the remaining width, which keeps the XP text at the
                // row's end.
                Column(modifier = Modifier.weight(1f)) {
                    Text(text = stringResource(R.string.gaming_level_value, level.level), fontWeight = FontWeight.Bold)
                    // Levels without free or premium bonuses join to an empty string, so no bonus
                    // line is drawn.
                    if (bonuses.isNotEmpty()) Text(text = bonuses, fontSize = 13.sp, color = AppTheme.textLighterColor)
                    // The count is converted to Int only to choose the plural form. The count
                    // itself is passed as the format argument.
                    level.membersCount?.let { Text(text = pluralStringResource(R.plurals.gaming_level_members, it.toInt(), it), fontSize = 13.sp, color = AppTheme.textLighterColor) }
                }
                Text(text = stringResource(R.string.gaming_xp_value, level.xp), fontSize = 14.sp)
            }
            // A divider follows every level, the last one included.
            Divider(color = AppTheme.cardBorderColor, thickness = cardBorderWidth)
        }
    }
}

/**
 * The current and best streaks, and the days of the streak history, latest first.
 */
@Composable
fun GamingStreakScreen(viewModel: GamingViewModel) {
    GamingContent(viewModel) { data ->
        item {
            Column(modifier = Modifier.fillMaxWidth().padding(paddingMedium), horizontalAlignment = Alignment.CenterHorizontally) {
                // The same label as the level tab's streak link, shown larger.
                Text(text = streakLabel(data.streak), fontSize = 24.sp, fontWeight = FontWeight.Bold, color = AppTheme.themedComponentColor)
                Text(text = stringResource(R.string.gaming_bestStreak_text, data.bestStreak), fontSize = 14.sp)
                Text(text = stringResource(R.string.gaming_streakScreen_start_quiz_description_text), fontSize = 13.sp, color = AppTheme.textLighterColor)
            }
        }
        // asReversed gives a reversed view of streakHistory, so the last day of the list is shown
        // first.
        items(data.streakHistory.asReversed()) { day ->
            val bonus = day.bonus?.let { id -> data.bonusList.firstOrNull { it.id == id }?.title ?: id }
            // The date is formatted as dd/MM/yyyy from the Joda date, or falls back to the raw
            // dateAsString. listOfNotNull drops a missing date or bonus, so a day without a bonus
            // shows the date alone, with no separator.
            Text(
                text = listOfNotNull(day.jodaLocalDate?.toString("dd/MM/yyyy") ?: day.dateAsString, bonus).joinToString(" · "),
                modifier = Modifier.fillMaxWidth().padding(horizontal = paddingMedium, vertical = paddingSmall)
            )
            Divider(color = AppTheme.cardBorderColor, thickness = cardBorderWidth)
        }
    }
}

/**
 * The stored data as soon as there is some (with a warning when it could not be refreshed); before
 * it, the loader or the error with a retry.
 */
@Composable
private fun GamingContent(viewModel: GamingViewModel, content: LazyListScope.(GamingData) -> Unit) {
    // uiState is null until loadData first sets it. In that case the composable draws nothing and
    // returns.
    val uiState = viewModel.uiState.observeAsState().value ?: return
    val data = uiState.data
    val refreshState = uiState.refreshState
    // Without stored data the whole area is a centred placeholder, and the screen lambda is never
    // called.
    if (data == null) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // This branch applies when the first refresh failed and nothing is stored. The error
            // view's button calls loadData again, and a null message becomes an empty string.
            if (refreshState is RemoteDataState.Failure) {
                ErrorView(message = ErrorUtils.getErrorMessage(LocalContext.current, refreshState.error) ?: "", onButtonClicked = viewModel::loadData)
            } else {
                // This covers Loading, and also a Success that still left nothing stored.
                LoaderView()
            }
        }
        return
    }
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // With stored data, a failed refresh only adds a warning item above the stale content.
        if (refreshState is RemoteDataState.Failure) {
            item {
                Text(text = stringResource(R.string.gaming_dataNotRefreshed_warning), modifier = Modifier.padding(paddingMedium), color = AppTheme.textLighterColor)
            }
        }
        // The screen's own items follow the warning, inside the same list.
        content(data)
    }
}

/**
 * The plural word is used only above 1, so 0 and 1 both take the singular. Example: 0 gives "0 "
 * followed by the singular word.
 */
@Composable
private fun streakLabel(streak: Int): String =
    "$streak " + stringResource(if (streak > 1) R.string.gaming_streak_day_plural else R.string.gaming_streak_day_singular)

@Composable
private fun GamingLink(label: String, onClick: () -> Unit) {
    // clickable comes before padding in the modifier chain, so the padded area is part of the
    // touch target across the full width.
    Text(
        text = "$label  ›",
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = paddingMedium, vertical = paddingSmall),
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Icon, title, description and count; an active bonus shows its activated texts, a bonus of a type
 * already active the label for it, any other the button to use it (enabled while one is left). A
 * refused use shows the error under it.
 */
@Composable
private fun GamingBonusRow(bonus: GamingBonus, useState: RemoteDataState<GamingBonus?>?, onUseClicked: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = paddingMedium, vertical = paddingSmall),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(paddingSmall)
    ) {
        MediaImage(modifier = Modifier.size(40.dp), mediaId = bonus.icon)
        Column(modifier = Modifier.weight(1f)) {
            // The title, or empty when null, is followed by two spaces and the formatted count.
            Text(text = "${bonus.title.orEmpty()}  " + stringResource(R.string.gaming_bonus_count, bonus.count), fontWeight = FontWeight.Bold)
            // The first true case wins: an active bonus shows its activated texts even if its type
            // flag is also set.
            when {
                // The activated title and label are joined with a space, and a null one is
                // dropped.
                bonus.isActivated -> Text(text = listOfNotNull(bonus.activatedTitle, bonus.activatedLabel).joinToString(" "), fontSize = 13.sp, color = AppTheme.themedComponentColor)
                bonus.isDeactivatedByAlreadyActivatedBonusType -> Text(text = bonus.alreadyActivatedBonusTypeLabel.orEmpty(), fontSize = 13.sp, color = AppTheme.textLighterColor)
                else -> Text(text = bonus.description.orEmpty(), fontSize = 13.sp, color = AppTheme.textLighterColor)
            }
            // Only a failed request for this bonus shows an error; Loading and Success add no line
            // here.
            if (useState is RemoteDataState.Failure) {
                Text(text = ErrorUtils.getErrorMessage(LocalContext.current, useState.error).orEmpty(), fontSize = 13.sp, color = red)
            }
        }
        // The button exists only for bonuses the user can activate that are neither active nor
        // blocked. The blocking flag is set by the view model when another bonus of the same type
        // is active.
        if (bonus.activableByUser && !bonus.isActivated && !bonus.isDeactivatedByAlreadyActivatedBonusType) {
            // Whether the button is enabled comes from the bonus's own
            // isActivableByConfigurationAndStatus. The button also receives this bonus's use
            // state, or null for an untouched bonus.
            GamingCircularProgressButton(
                label = bonus.activateButtonLabel.orEmpty(),
                onClick = onUseClicked,
                enabled = bonus.isActivableByConfigurationAndStatus(),
                state = useState
            )
        }
    }
}
