package com.jaldevan.balthazar.android.ui.championship.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import com.jaldevan.balthazar.android.gamification.network.entities.ApiPoolRank
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import androidx.compose.material3.Divider

/**
 * Lazy column content : one [ChampionshipRow] per rank + the [PoolMoveSeparator]s where a
 * demotion/promotion line should be drawn. Items are keyed by [ApiPoolRank.memberId] and index.
 */
private class RankingLazyColumnContent(
    private val ranks: List<ApiPoolRank>,
    private val firstMovedDownPosition: Int,
    private val relegatedLabel: String,
    private val selectedPosition: Int,
    private val lastMovedUpPosition: Int,
    private val promotedLabel: String,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // The index is appended so the same memberId appearing twice still gets distinct keys. A
        // row whose position changes gets a new key.
        scope.itemsIndexed(ranks, key = { index, rank -> "${rank.memberId}-$index" }) { index, rank ->
            // Relegation line drawn above the first row that moves down
            if (firstMovedDownPosition in 0..index && index == firstMovedDownPosition) {
                // Drawn inside the same item as the row, so it scrolls with it. Only a
                // non-negative position can ever match an index.
                PoolMoveSeparator(label = relegatedLabel, isUp = false)
            }
            ChampionshipRow(
                position = index,
                memberName = rank.displayName,
                memberAvatarId = rank.avatarId,
                statLabel = rank.statLabel,
                moveType = rank.moveType,
                selectedPosition = selectedPosition,
            )
            // Promotion line drawn below the last row that moves up
            if (lastMovedUpPosition in 0..index && index == lastMovedUpPosition) {
                PoolMoveSeparator(label = promotedLabel, isUp = true)
            }
            // Divider under each row except the last one and the rows at a pool move line
            if (index < ranks.lastIndex
                && index != firstMovedDownPosition - 1
                && index != lastMovedUpPosition
            ) {
                // Skipped after the last row, above the relegation line and below the promotion
                // line. For example, with 5
                // ranks, lastMovedUpPosition 2 and no relegation, dividers go under rows 0, 1 and
                // 3.
                Divider(color = AppTheme.cardBorderColor, thickness = cardBorderWidth)
            }
        }
    }
}
