/*
 * Draws the ranking screens in Compose from RankingViewModel's dataState. RankingTabsScreen adds a
 * tab row above a preview of at most RANKING_PREVIEW_SIZE rows, while RankingFullScreen shows one
 * type with no limit. Both hand the selected type's RemoteDataState to RankingContent, which picks
 * between a loader, an error view with retry, and RankingList. RankingList builds a single lazy
 * column: optional HTML header, the member's own rank, the rows with dividers, the "more" button,
 * then the footer text and share button. Retry and "more" clicks go to the view model, and share
 * clicks go back to the hosting screen.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingItem
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.HtmlText
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils

/**
 * Number of rows the tabs screen shows for a type; the rest is in the full list screen.
 */
private const val RANKING_PREVIEW_SIZE = 10

/**
 * One tab per ranking type (the tab row is hidden when there is a single type), and the selected
 * type's ranking preview under it.
 */
@Composable
fun RankingTabsScreen(
    viewModel: RankingViewModel,
    customColorCode: String?,
    onShareClicked: (String) -> Unit
) {
    // Nothing is drawn until the view model has set a first state. observeAsState starts from the
    // LiveData's current value.
    val dataState = viewModel.dataState.observeAsState().value ?: return
    // The resulting accent colours the tab row content, the member's rank and both buttons. The
    // theme component colour is given as the fallback argument.
    val accentColor = Color.parseColor(customColorCode, AppTheme.themedComponentColor)
    Column(modifier = Modifier.fillMaxSize()) {
        // A customer ranking always has one type, and a member ranking has only the default type
        // until the default ranking lists others. In both cases no tab row is drawn.
        if (dataState.rankingTypes.size > 1) {
            ScrollableTabRow(
                selectedTabIndex = dataState.selectedIndex,
                contentColor = accentColor,
                edgePadding = paddingMedium
            ) {
                dataState.rankingTypes.forEachIndexed { index, rankingType ->
                    Tab(
                        selected = index == dataState.selectedIndex,
                        onClick = { viewModel.onTabSelected(index) },
                        text = { Text(text = rankingType.label) }
                    )
                }
            }
        }
        val selectedName = dataState.selectedType?.name
        // A type with no entry in rankingStates yet, or no selected type, gives null, which
        // RankingContent draws as loading.
        RankingContent(
            rankingState = selectedName?.let { dataState.rankingStates[it] },
            previewSize = RANKING_PREVIEW_SIZE,
            accentColor = accentColor,
            onRetryClicked = viewModel::onRetryClicked,
            onMoreClicked = viewModel::onMoreClicked,
            onShareClicked = onShareClicked
        )
    }
}

/**
 * Every row of the single ranking type the view model holds.
 */
@Composable
fun RankingFullScreen(
    viewModel: RankingViewModel,
    onShareClicked: (String) -> Unit
) {
    val dataState = viewModel.dataState.observeAsState().value ?: return
    // previewSize null means every row and never a "more" button, so onMoreClicked can be a no-op
    // here.
    RankingContent(
        rankingState = dataState.selectedType?.name?.let { dataState.rankingStates[it] },
        previewSize = null,
        accentColor = AppTheme.themedComponentColor,
        onRetryClicked = viewModel::onRetryClicked,
        onMoreClicked = {},
        onShareClicked = onShareClicked
    )
}

/**
 * previewSize null shows every row and no "more" button; otherwise at most previewSize rows, and
 * the button when the data has a label for it and more rows than shown.
 */
@Composable
private fun RankingContent(
    rankingState: RemoteDataState<ApiRankingData?>?,
    previewSize: Int?,
    accentColor: Color,
    onRetryClicked: () -> Unit,
    onMoreClicked: () -> Unit,
    onShareClicked: (String) -> Unit
) {
    // A missing state and Loading share the centered loader.
    when (rankingState) {
        null, RemoteDataState.Loading -> {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                LoaderView()
            }
        }
        is RemoteDataState.Failure -> {
            // The failure's error is turned into a message, and retry reloads the selected type.
            RankingError(ErrorUtils.getErrorMessage(LocalContext.current, rankingState.error), onRetryClicked)
        }
        is RemoteDataState.Success -> {
            val rankingData = rankingState.result
            if (rankingData == null) {
                // Nothing fetched and nothing stored: shown as the generic web service error.
                RankingError(ErrorUtils.getErrorMessage(LocalContext.current, null), onRetryClicked)
            } else {
                RankingList(rankingData, previewSize, accentColor, onMoreClicked, onShareClicked)
            }
        }
    }
}

@Composable
private fun RankingError(message: String?, onRetryClicked: () -> Unit) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // A null message still shows the error view and its retry button, with empty text.
        ErrorView(message = message ?: "", onButtonClicked = onRetryClicked)
    }
}

@Composable
private fun RankingList(
    rankingData: ApiRankingData,
    previewSize: Int?,
    accentColor: Color,
    onMoreClicked: () -> Unit,
    onShareClicked: (String) -> Unit
) {
    // A null ranking list is treated as empty, which leaves only header, rank, footer and share
    // items.
    val allItems = rankingData.ranking.orEmpty()
    // For example, 25 rows with previewSize 10 show the first 10, while the full screen shows all
    // 25.
    val items = if (previewSize != null) allItems.take(previewSize) else allItems
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // A null or empty header adds no item.
        rankingData.headerContent?.takeIf { it.isNotEmpty() }?.let { header ->
            item {
                HtmlText(modifier = Modifier.padding(paddingMedium), text = header)
            }
        }
        // The member's own rank, "rankDisplay" as sent, else "rank / total" when both are known.
        val memberRank = rankingData.rankDisplay?.takeIf { it.isNotEmpty() }
            ?: if (rankingData.rank > 0 && rankingData.total > 0) "${rankingData.rank} / ${rankingData.total}" else null
        // For example, with rankDisplay null, rank 7 and total 120 the line reads "7 / 120". With
        // rank 0 or total 0 and no rankDisplay, no rank item is added.
        memberRank?.let {
            item {
                Text(
                    text = it,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = paddingMedium, vertical = paddingSmall),
                    color = accentColor,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
        }
        itemsIndexed(items) { index, rankingItem ->
            RankingRow(index, rankingItem)
            // Dividers go only between rows, never after the last one.
            if (index < items.lastIndex) {
                Divider(color = AppTheme.cardBorderColor, thickness = cardBorderWidth)
            }
        }
        val moreLabel = rankingData.moreButtonLabel
        // The check uses allItems, not the trimmed list. With 25 rows, a preview of 10 and a
        // label, the button shows. With exactly 10 rows nothing is hidden, so it does not.
        if (previewSize != null && allItems.size > previewSize && !moreLabel.isNullOrEmpty()) {
            item {
                RankingButton(moreLabel, accentColor, onMoreClicked)
            }
        }
        rankingData.footer?.let { footer ->
            footer.content?.takeIf { it.isNotEmpty() }?.let { content ->
                item {
                    HtmlText(modifier = Modifier.padding(paddingMedium), text = content)
                }
            }
            val shareLabel = footer.shareButtonLabel
            val shareText = footer.shareText
            // The share button needs both a label and a text to share. The text is what
            // onShareClicked receives.
            if (!shareLabel.isNullOrEmpty() && !shareText.isNullOrEmpty()) {
                item {
                    RankingButton(shareLabel, accentColor) { onShareClicked(shareText) }
                }
            }
        }
    }
}

/**
 * Position (a medal for the first three), avatar, name and the item's label (its score).
 * rankDisplay is used when it was set, else the position in the list.
 */
@Composable
private fun RankingRow(index: Int, rankingItem: ApiRankingItem) {
    // A negative rankDisplay counts as unset, and the 1-based list position is used instead, so
    // index 0 gives 1. A rankDisplay of 0 is kept and printed as "0", since only 1 to 3 get
    // medals.
    val position = if (rankingItem.rankDisplay >= 0) rankingItem.rankDisplay else index + 1
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = paddingMedium, vertical = paddingSmall),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(paddingSmall)
    ) {
        Box(modifier = Modifier.width(32.dp), contentAlignment = Alignment.Center) {
            when (position) {
                1 -> Image(painter = painterResource(R.drawable.ic_ranking_1), contentDescription = null)
                2 -> Image(painter = painterResource(R.drawable.ic_ranking_2), contentDescription = null)
                3 -> Image(painter = painterResource(R.drawable.ic_ranking_3), contentDescription = null)
                else -> Text(text = position.toString(), fontWeight = FontWeight.Bold, fontSize = 14.sp)
            }
        }
        MediaImage(
            modifier = Modifier.size(40.dp).clip(CircleShape),
            mediaId = rankingItem.mediaId
        )
        // The name takes the remaining width and is cut with an ellipsis on one line, so the score
        // label always keeps its room.
        Text(
            text = rankingItem.name.orEmpty(),
            modifier = Modifier.weight(1f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            fontSize = 15.sp
        )
        Text(
            text = rankingItem.label.orEmpty(),
            fontSize = 13.sp,
            color = AppTheme.textLighterColor
        )
    }
}

@Composable
private fun RankingButton(label: String, accentColor: Color, onClick: () -> Unit) {
    Box(modifier = Modifier.fillMaxWidth().padding(paddingMedium), contentAlignment = Alignment.Center) {
        // The button fill takes the accent colour, so sponsor screens show the sponsor's colour.
        Button(
            onClick = onClick,
            colors = ButtonDefaults.buttonColors(containerColor = accentColor)
        ) {
            Text(text = label)
        }
    }
}
