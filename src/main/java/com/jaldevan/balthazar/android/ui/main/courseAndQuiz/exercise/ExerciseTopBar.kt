package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.testsdefrancaisv2.R

/**
 * The "3/10" counter of the exercise top bar. The number of the item (prefix) slides vertically
 * when it changes, the "/count" part (suffix) stays still. Nothing is drawn for a page without a
 * number (a statement).
 */
@Composable
fun VerticalPagerProgressionTopBar(
    nbPageProgressionSuffix: String,
    nbPageProgressionPrefix: String,
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    textColor: Color
) {
    if (nbPageProgressionPrefix.isEmpty()) return
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(50))
            .background(backgroundColor)
            .padding(horizontal = 12.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AnimatedContent(
            targetState = nbPageProgressionPrefix,
            transitionSpec = {
                // Going forward the new number comes up from below, going back it comes down
                val forward = (targetState.toIntOrNull() ?: 0) >= (initialState.toIntOrNull() ?: 0)
                if (forward) {
                    slideInVertically { it } togetherWith slideOutVertically { -it }
                } else {
                    slideInVertically { -it } togetherWith slideOutVertically { it }
                }
            },
            label = "exerciseProgressionPrefix"
        ) { prefix ->
            Text(text = prefix, color = textColor, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
        Text(text = nbPageProgressionSuffix, color = textColor, fontSize = 16.sp)
    }
}

/** The close (cross) button of the exercise top bar. */
@Composable
fun ExerciseCloseButton(
    onback: () -> Unit,
    tintColor: Color,
    modifier: Modifier = Modifier
) {
    IconButton(onClick = onback, modifier = modifier) {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = stringResource(id = R.string.common_alert_closeButton_text),
            tint = tintColor
        )
    }
}

/**
 * The back arrow of the exercise top bar, drawn in [backgroundColor]. With [showClearBackground]
 * (over a custom colour) the arrow sits on a light disc of that same colour so it stays visible.
 */
@Composable
fun ExerciseNavigationBackButton(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    showClearBackground: Boolean
) {
    IconButton(
        onClick = onBack,
        modifier = if (showClearBackground) {
            modifier.padding(4.dp).clip(CircleShape).background(backgroundColor.copy(alpha = 0.2f))
        } else modifier
    ) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(id = R.string.common_back),
            tint = backgroundColor
        )
    }
}
