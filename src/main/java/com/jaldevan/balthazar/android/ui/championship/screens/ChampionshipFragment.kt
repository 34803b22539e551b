/*
 * Shows the championship screen: the member's division card, the pool ranking, an empty state, and
 * popups for a pool update and for the list of divisions. ChampionshipFragment hosts a ComposeView
 * that renders ChampionshipScreen. ChampionshipScreen reads three LiveData streams from
 * ChampionshipViewModel: pool data, pool update and division info. Pool data drives a loader, an
 * error view with retry, or the success content. The two dialogs are opened and closed through
 * remembered MutableState<Boolean> flags that they reset themselves. The fragment subscribes
 * common observers in onCreate, calls loadData on every resume and stops the time-left countdown
 * on every pause.
 */
package com.jaldevan.balthazar.android.ui.championship.screens

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.gamification.network.entities.ApiChampionshipDivision
import com.jaldevan.balthazar.android.gamification.network.entities.ApiPoolRank
import com.jaldevan.balthazar.android.gamification.network.entities.PoolRankMove
import com.jaldevan.balthazar.android.ui.championship.R
import com.jaldevan.balthazar.android.ui.core.R as CoreR
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonStyle
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonVertical
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.TextLabelButton
import com.jaldevan.balthazar.android.ui.core.compose.components.TextThemedItalic
import com.jaldevan.balthazar.android.ui.core.compose.components.TextTitle
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.backgroundButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextLighter
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextVeryLighter
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorUserTaskTitle
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorUserTitle
import com.jaldevan.balthazar.android.ui.core.compose.theme.greenyBlue
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMicro
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.red
import com.jaldevan.balthazar.android.ui.core.compose.utils.cardBorder
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import kotlin.math.max

@Composable
fun ChampionshipScreen(
    viewModel: ChampionshipViewModel
) {

    // observeAsState yields null until each LiveData emits, so every use below has to tolerate a
    // null value.
    val poolDataState = viewModel.poolDataState.observeAsState()
    val poolUpdateState = viewModel.poolUpdateState.observeAsState()
    val divisionInfoState = viewModel.divisionInfoState.observeAsState()

    val context = LocalContext.current
    // Only the member card's click sets this flag to true, and DivisionsListDialog sets it back to
    // false on dismiss. The flag survives recomposition, but it does not survive a configuration
    // change.
    val showDivisionsListDialog = remember { mutableStateOf(false) }
    // The dialog composable is only placed once division info has arrived; whether it actually
    // opens depends on showDivisionsListDialog.
    divisionInfoState.value?.let { divisionInfo ->
        DivisionsListDialog(
            context,
            showDivisionsListDialog,
            divisionInfo.divisions,
            divisionInfo.divisionsHelpLabel
        )
    }

    // remember compares its key with equals. A null update therefore gives a closed flag, and each
    // new non-null update starts with the dialog open.
    val showPoolUpdateDialog = remember(poolUpdateState.value) { mutableStateOf(poolUpdateState.value != null) }
    // The flag is set back to true only when poolUpdateState receives a different update, so a
    // dismissed dialog stays closed across recompositions.
    poolUpdateState.value?.let { poolUpdate ->
        PoolUpdateDialog(
            LocalContext.current,
            showPoolUpdateDialog,
            poolUpdate
        )
    }

    // A null value before the first emission draws nothing. Other RemoteDataState cases fall to
    // the final else, which also draws nothing.
    when(val poolData = poolDataState.value) {
        null -> {}
        RemoteDataState.Loading -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                LoaderView()
            }
        }
        is RemoteDataState.Failure -> {
            // Retry calls loadData, the same call the fragment makes on every resume.
            ErrorLayout(
                poolData.error,
                viewModel::loadData
            )
        }
        is RemoteDataState.Success -> {
            val data = poolData.result
            Column(modifier = Modifier
                .padding(horizontal = paddingMedium, vertical = paddingSmall),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Only the empty pool and the ranks cases draw content; any other
                // ChampionshipDataState inside a Success leaves the column blank.
                when (data) {
                    is ChampionshipDataState.PoolEmpty -> {
                        EmptyStateLayout(
                            emptyState = data,
                            viewModel::onQuizButtonClicked
                        )
                    }
                    is ChampionshipDataState.PoolRanks -> {
                        // The member card appears only after division info has loaded, even when
                        // the ranks are already shown. Its click is the only way to open the
                        // divisions dialog.
                        divisionInfoState.value?.memberInfo?.let {
                            ChampionshipMemberCard(
                                it,
                                { showDivisionsListDialog.value = true },
                                null,
                                null
                            )
                        }
                        TextTitle(
                            text = stringResource(id = CoreR.string.championship_ranking_text),
                            modifier = Modifier.padding(top = paddingSmall)
                        )
                        // The initial scroll index is two rows above the member, clamped at 0. For
                        // example, memberPosition 7 starts at item 5 and memberPosition 1 starts
                        // at item 0. The state is remembered without keys, so later data with a
                        // different position does not scroll the list again.
                        val rankingLazyListState = rememberLazyListState(max(0, data.memberPosition - 2))
                        // weight(1f) gives the list all the height left between the title and the
                        // bottom button, so the button stays on screen however long the ranking
                        // is.
                        ChampionshipRankingLazyColumn(
                            Modifier
                                .weight(1f)
                                .padding(vertical = paddingSmall),
                            rankingLazyListState,
                            data.ranks,
                            data.memberPosition,
                            data.promotedLabel,
                            data.relegatedLabel,
                            data.lastMovedUpPosition,
                            data.firstMovedDownPosition
                        )
                        BottomButtons(viewModel::onQuizButtonClicked)
                    }
                    else -> {}
                }
            }
        }
        else -> {}
    }
}

/**
 * When ErrorUtils finds no message for the error, including a null error, an empty string is shown
 * above the retry button.
 */
@Composable
private fun ErrorLayout(
    error: Error?,
    onRetryButtonClicked: () -> Unit
) {
    val context = LocalContext.current
    val errorMessage = ErrorUtils.getErrorMessage(context, error)
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        ErrorView(message = errorMessage ?: "", onButtonClicked = onRetryButtonClicked)
    }
}

/**
 * Splits the full height 65/35. The upper part holds the media image, pushed down by a spacer. The
 * lower part holds the title and the quiz button.
 */
@Composable
private fun EmptyStateLayout(
    emptyState: ChampionshipDataState.PoolEmpty,
    onQuizButtonClicked: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxHeight(1f),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier.weight(0.65f),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            // Inside the upper column, the spacer and the image share the height 0.2 to 0.8. On a
            // 500dp upper column, the spacer takes 100dp and the image 400dp.
            Spacer(modifier = Modifier.weight(0.2f))
            MediaImage(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(0.8f)
                    .padding(horizontal = paddingMedium),
                mediaId = emptyState.iconMediaId
            )
        }
        Column(
            modifier = Modifier.weight(0.35f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The title has weight 1f, so it takes whatever height the quiz button leaves in the
            // lower 35 percent.
            Text(
                emptyState.title,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(
                        start = paddingMedium,
                        end = paddingMedium,
                        bottom = paddingMedium
                    ),
                color = colorTextLighter,
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
            BottomButtons(onQuizButtonClicked)
        }
    }

}


/**
 * Positions are zero-based indices into ranks. The relegated separator is drawn inside the item of
 * the first moved-down rank, above its row. The promoted separator is drawn inside the item of the
 * last moved-up rank, below its row. An index outside 0..ranks.lastIndex never matches, so no
 * separator appears for it.
 */
@Composable
private fun ChampionshipRankingLazyColumn(
    modifier: Modifier,
    listState: LazyListState,
    ranks: List<ApiPoolRank>,
    selectedPosition: Int,
    promotedLabel: String?,
    relegatedLabel: String?,
    lastMovedUpPosition: Int,
    firstMovedDownPosition: Int
) {
    Surface(
        modifier = modifier.cardBorder()
    ) {
        LazyColumn(
            state = listState
        ) {
            // Example: with 10 ranks, lastMovedUpPosition 2 and firstMovedDownPosition 7, the list
            // shows rows 0 to 2, the promoted separator, rows 3 to 6, the relegated separator,
            // then rows 7 to 9.
            itemsIndexed(ranks) { position, rank ->
                // Display separator between ranks that moved DOWN and the others
                if (position == firstMovedDownPosition) {
                    PoolMoveSeparator(
                        label = relegatedLabel,
                        isUp = false
                    )
                }
                ChampionshipRow(
                    position,
                    rank.displayName,
                    rank.avatarId,
                    rank.statLabel,
                    rank.moveType,
                    selectedPosition
                )
                // Display separator between ranks that moved UP and the others
                if (position == lastMovedUpPosition) {
                    PoolMoveSeparator(
                        label = promotedLabel,
                        isUp = true
                    )
                }
                // Each item ends with a divider, including the last one, so the separators and
                // rows of one item scroll as a single unit.
                Divider(thickness = 2.dp)
            }
        }
    }
}

/**
 * position is the zero-based rank index. The first three ranks show medal images, and later ranks
 * show position + 1 as text. The row whose position equals selectedPosition gets the gray-white
 * background.
 */
@Composable
fun ChampionshipRow(
    position: Int,
    memberName: String?,
    memberAvatarId: String?,
    statLabel: String?,
    moveType: PoolRankMove?,
    selectedPosition: Int
) {
    val modifier = Modifier
        .fillMaxWidth()
        .defaultMinSize(minHeight = 66.dp)

    val rowModifier = modifier.background(
        color = if (selectedPosition == position) AppTheme.colorGrayWhite else Color.Transparent
    )

    Row(
        modifier = rowModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val separatorWidth = 20.dp

        // Ranks from index 3 onwards show their one-based number, so position 3 prints "4". The
        // minimum width keeps numbers aligned with the 20dp medal images.
        if (position >= 3) {
            Text(
                modifier = Modifier
                    .padding(start = paddingMedium)
                    .defaultMinSize(minWidth = separatorWidth),
                text = (position + 1).toString(),
                color = colorTextLighter,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
        } else {
            Image(
                modifier = Modifier
                    .padding(start = paddingMedium)
                    .width(separatorWidth),
                painter = painterResource(
                    when (position) {
                        0 -> R.drawable.ic_ranking_1
                        1 -> R.drawable.ic_ranking_2
                        else -> R.drawable.ic_ranking_3
                    }
                ),
                contentDescription = ""
            )
        }

        Spacer(Modifier.size(paddingMedium))
        MediaImage(Modifier.size(36.dp), memberAvatarId)
        Spacer(Modifier.size(paddingMedium))
        Text(
            text = memberName ?: "",
            modifier = Modifier
                .padding(end = 10.dp)
                .weight(1f),
            fontSize = 15.sp
        )
        // UP and DOWN show an arrow image. Null or any other move shows a spacer of the same 20dp
        // width, so the stat column lines up on every row.
        when (moveType) {
            PoolRankMove.UP -> {
                Image(
                    modifier = Modifier.width(separatorWidth),
                    painter = painterResource(R.drawable.championship_promoted),
                    contentDescription = "",
                )
            }
            PoolRankMove.DOWN -> {
                Image(
                    modifier = Modifier.width(separatorWidth),
                    painter = painterResource(R.drawable.championship_relegated),
                    contentDescription = ""
                )
            }
            else -> {
                Spacer(modifier = Modifier.width(separatorWidth))
            }
        }
        // The stat label has a minimum width of 75dp and is end-aligned, keeping the stat values
        // in one right-hand column. A null label shows as empty.
        TextThemedItalic(
            modifier = Modifier
                .padding(start = paddingMedium, end = paddingMedium)
                .defaultMinSize(minWidth = 75.dp),
            text = statLabel ?: "",
            fontSize = 15.sp,
            textAlign = TextAlign.End
        )
    }
}

/**
 * Draws nothing when the label is null or empty. The two lines take weight 0.25 each against the
 * text's 1, so each line gets one sixth of the row width and the text slot gets two thirds.
 */
@Composable
internal fun PoolMoveSeparator(label: String?, isUp: Boolean) {
    if (label != null && label.isNotEmpty()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Green-blue marks the promotion boundary and red marks the relegation boundary; the
            // lines and the label share this color.
            val color = if (isUp) greenyBlue else red
            Divider(
                modifier = Modifier.weight(0.25f),
                thickness = 1.dp,
                color = color
            )
            // wrapContentWidth centers the label inside its weighted slot. The surrounding spaces
            // keep the text apart from the lines.
            Text(
                modifier = Modifier
                    .weight(1f)
                    .wrapContentWidth(),
                text = " $label ",
                color = color,
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )
            Divider(
                modifier = Modifier.weight(0.25f),
                thickness = 1.dp,
                color = color
            )
        }
    }
}

/**
 * Shared by the empty state and the ranks state, so both offer the same quiz entry point through
 * onQuizButtonClicked.
 */
@Composable
private fun BottomButtons(onQuizButtonClicked: () -> Unit) {
    // displays the bottom quiz button
    ButtonVertical(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = paddingSmall)
            .defaultMinSize(minHeight = 72.dp),
        icon = R.drawable.ic_daily_quiz,
        text = stringResource(id = CoreR.string.coachingScreen_goalsCard_startReviewing_text),
        onClick = onQuizButtonClicked
    )
}

/**
 * Only the button runs dismissDialog, which calls updateData.onDismiss. A back press or an outside
 * tap only sets the flag to false, and onDismiss is not called.
 */
@Composable
private fun PoolUpdateDialog(fromContext: Context? = null, showDialog: MutableState<Boolean>, updateData: ChampionshipDataState.PoolUpdate) {
    // Shows a popup describing the pool update.
    if (showDialog.value) {
        Dialog(
            onDismissRequest = { showDialog.value = false },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            // Dialog content is composed in its own window. Re-providing LocalContext makes
            // painterResource and stringResource below read fromContext when it is given, or the
            // dialog's own context otherwise.
            val context = fromContext ?: LocalContext.current
            CompositionLocalProvider(LocalContext provides context) {
                Surface(shape = RoundedCornerShape(17.dp)) {
                    val dismissDialog: () -> Unit = {
                        showDialog.value = false
                        updateData.onDismiss?.invoke()
                    }
                    Column(
                        modifier = Modifier.background(color = Color.White),
                        verticalArrangement = Arrangement.Bottom,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Box(Modifier.fillMaxWidth()) {
                            // The icon is chosen from iconImageId; a null or unrecognised id falls
                            // back to the ic_ranking_3 drawable.
                            Image(
                                modifier = Modifier
                                    .wrapContentSize()
                                    .height(200.dp)
                                    .align(Alignment.Center),
                                alignment = Alignment.Center,
                                painter = painterResource(
                                    when (updateData.iconImageId) {
                                        "fightingspirit" -> R.drawable.division_waves_bronze
                                        "consistency" -> R.drawable.division_waves_silver
                                        "selfcontrol" -> R.drawable.ic_ranking_1
                                        "creativity" -> R.drawable.division_waves_gold
                                        "staywithus" -> R.drawable.division_visores
                                        "relegation" -> R.drawable.ic_badge_relegation
                                        else -> R.drawable.ic_ranking_3
                                    }
                                ),
                                contentDescription = ""
                            )
                        }
                        Column(
                            modifier = Modifier
                                .wrapContentSize()
                                .padding(4.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            // A null title or subtitle is shown as an empty text. The subtitle is
                            // cut to three lines.
                            val title = updateData.titleText ?: ""
                            Text(
                                modifier = Modifier.wrapContentSize().padding(top = 16.dp),
                                text = title,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center,
                            )
                            val subtitle = updateData.subtitleText ?: ""
                            Text(
                                modifier = Modifier.wrapContentSize().padding(top = 16.dp),
                                text = subtitle,
                                fontSize = 14.sp,
                                maxLines = 3,
                                textAlign = TextAlign.Center,
                            )
                            Button(
                                modifier = Modifier
                                    .padding(vertical = 16.dp)
                                    .wrapContentSize(),
                                onClick = dismissDialog,
                                colors = ButtonDefaults.buttonColors(
                                    contentColor = backgroundButton,
                                    containerColor = backgroundButton
                                )
                            ) {
                                TextLabelButton(
                                    text = stringResource(id = CoreR.string.championship_update_badge_action),
                                    style = ButtonStyle.DARK
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The list starts with one header item holding helpLabel, followed by one row per division. The
 * division that has isCurrentDivision set gets the backgroundButton color, and the others get
 * colorUserTitle.
 */
@Composable
private fun DivisionsListDialog(fromContext: Context? = null, showDialog: MutableState<Boolean>, divisions: List<ApiChampionshipDivision>, helpLabel: String) {
    if (showDialog.value) {
        Dialog(
            onDismissRequest = { showDialog.value = false },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            val context = fromContext ?: LocalContext.current
            CompositionLocalProvider(LocalContext provides context) {
                Surface(shape = RoundedCornerShape(17.dp)) {
                    val paddingCoachingPage = 16.dp
                    val paddingTextCoachingPage = 14.dp
                    LazyColumn(
                        modifier = Modifier
                            .background(color = Color.White)
                            .padding(bottom = paddingCoachingPage),
                        content = {
                            item {
                                Text(
                                    modifier = Modifier
                                        .wrapContentSize()
                                        .padding(horizontal = paddingCoachingPage)
                                        .padding(top = paddingCoachingPage + 4.dp),
                                    text = helpLabel,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center,
                                )
                            }
                            itemsIndexed(divisions) { index, division ->
                                Column(modifier = Modifier.fillMaxWidth()) {
                                    // The divider is drawn above every division except the first,
                                    // so no line sits between the header and the first division.
                                    if (index > 0) {
                                        Divider(
                                            modifier = Modifier.padding(horizontal = paddingTextCoachingPage - 4.dp),
                                            thickness = 1.dp,
                                            color = colorTextVeryLighter
                                        )
                                    }
                                    Row(modifier = Modifier.padding(vertical = 10.dp)) {
                                        Image(
                                            modifier = Modifier
                                                .padding(start = paddingTextCoachingPage)
                                                .padding(10.dp),
                                            painter = painterResource(
                                                when (index) {
                                                    0 -> R.drawable.division_5
                                                    1 -> R.drawable.division_4
                                                    2 -> R.drawable.division_3
                                                    3 -> R.drawable.division_2
                                                    else -> R.drawable.division_1
                                                }
                                            ),
                                            contentDescription = ""
                                        )
                                        // A null division label is shown as an empty chip.
                                        Surface(
                                            modifier = Modifier
                                                .padding(horizontal = paddingCoachingPage, vertical = 8.dp),
                                            color = if (division.isCurrentDivision) backgroundButton else colorUserTitle,
                                            shape = RoundedCornerShape(4.dp),
                                            content = {
                                                Text(
                                                    modifier = Modifier.padding(paddingMicro),
                                                    text = division.label ?: "",
                                                    fontSize = 12.sp,
                                                    fontWeight = FontWeight.Medium,
                                                    textAlign = TextAlign.Start,
                                                    color = colorUserTaskTitle,
                                                )
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    )
                }
            }
        }
    }
}

/**
 * Hosts [ChampionshipScreen]: the member's division, the pool ranking and the pool update popup.
 */
class ChampionshipFragment : BaseMvvmFragment() {

    companion object {
        /**
         * Takes no arguments; all state comes from the view model.
         */
        fun newInstance() = ChampionshipFragment()
    }

    /**
     * The view model is scoped to this fragment and built by ChampionshipViewModelsFactory.
     */
    private val viewModel by viewModels<ChampionshipViewModel> { ChampionshipViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribes to the view model's common observers once, before any view exists, so they
        // are not repeated on each view recreation.
        subscribeCommonObservers(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is built entirely in Compose. init, from the core baseActivity package,
        // receives ChampionshipScreen as its content.
        return ComposeView(requireContext()).apply {
            init {
                ChampionshipScreen(viewModel = viewModel)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume, so the ranking is fresh when coming back from a quiz.
        viewModel.loadData()
    }

    override fun onPause() {
        super.onPause()
        // This pairs with the reload in onResume: the countdown is stopped whenever the fragment
        // leaves the foreground.
        viewModel.stopTimeLeftCountdown()
    }
}
