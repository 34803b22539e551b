/*
 * Draws the member's championship summary card and formats the time left in the pool. The whole
 * card is one click target. A header row holds the division image, the name and optional
 * indicator, and the countdown. Any pool ranks follow as ChampionshipRow entries. Rank positions
 * and the member's position arrive one-based and are both shifted to zero-based, so
 * ChampionshipRow compares them on the same scale.
 */
package com.jaldevan.balthazar.android.ui.championship.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.gamification.model.MemberChampionshipInfo
import com.jaldevan.balthazar.android.gamification.network.entities.ApiPoolRank
import com.jaldevan.balthazar.android.ui.core.R as CoreR
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.utils.cardBorder
import java.util.concurrent.TimeUnit

/**
 * The member's division card: icon, division name, position indicator and time left in the pool.
 * When poolRanks is given, the ranks around the member are listed under it (memberDisplayPosition
 * is one-based).
 */
@Composable
fun ChampionshipMemberCard(
    memberInfo: MemberChampionshipInfo,
    onCardClicked: () -> Unit,
    poolRanks: List<ApiPoolRank>?,
    memberDisplayPosition: Int?,
    modifier: Modifier = Modifier
) {
    // clickable comes before padding, so taps on the 12dp padding also count as card clicks.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .cardBorder()
            .clickable { onCardClicked() }
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            MediaImage(
                modifier = Modifier.size(48.dp),
                mediaId = memberInfo.divisionMediaId
            )
            // weight(1f) gives the text column the width left over after the image and the
            // countdown, which pushes the countdown to the end of the row.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 12.dp)
            ) {
                // A null divisionName is passed to the format resource as an empty string, so the
                // label still renders.
                Text(
                    text = stringResource(id = CoreR.string.championship_currentDivision_text, memberInfo.divisionName ?: ""),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                // A null indicator and an empty one are treated alike: no Text is emitted, rather
                // than a blank line.
                memberInfo.positionIndicator?.takeIf { it.isNotEmpty() }?.let {
                    Text(text = it, fontSize = 14.sp)
                }
            }
            // When secondsLeft is zero or negative, no countdown is drawn.
            if (memberInfo.secondsLeft > 0) {
                Text(
                    text = formatSecondsLeft(memberInfo.secondsLeft),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
        // A null list draws no rows, and so does an empty one. For example, memberDisplayPosition
        // 3 gives selectedPosition 2, which matches the rank whose displayPosition is 3. A null
        // memberDisplayPosition gives -1, which matches no rank with displayPosition 1 or more.
        poolRanks?.forEach { rank ->
            ChampionshipRow(
                position = rank.displayPosition - 1,
                memberName = rank.displayName,
                memberAvatarId = rank.avatarId,
                statLabel = rank.statLabel,
                moveType = rank.moveType,
                selectedPosition = (memberDisplayPosition ?: 0) - 1
            )
        }
    }
}

/**
 * "2d 03:04:05" past a day, "03:04:05" otherwise.
 */
internal fun formatSecondsLeft(secondsLeft: Long): String {
    // Each unit is the remainder left by the larger unit. For example, 183845 seconds gives 2
    // days, 51 % 24 = 3 hours, 3064 % 60 = 4 minutes and 183845 % 60 = 5 seconds, which formats as
    // "2d 03:04:05".
    val days = TimeUnit.SECONDS.toDays(secondsLeft)
    val hours = TimeUnit.SECONDS.toHours(secondsLeft) % 24
    val minutes = TimeUnit.SECONDS.toMinutes(secondsLeft) % 60
    val seconds = secondsLeft % 60
    // String.format uses the default locale, so the digits follow the device locale.
    val time = String.format("%02d:%02d:%02d", hours, minutes, seconds)
    // Under one day the days part is dropped; for example, 59 seconds gives "00:00:59".
    return if (days > 0) "${days}d $time" else time
}
