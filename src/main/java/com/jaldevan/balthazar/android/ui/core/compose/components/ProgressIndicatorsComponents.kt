/*
 * Draws progress bars for the app theme: a rounded linear bar and two circular indicators sized
 * 36dp. Each circular one stacks a faint full ring under a colored arc scaled from a 0–100 percent
 * value.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

@Composable
fun RoundedLinearProgressIndicator(
    modifier: Modifier = Modifier,
    progress: Float,
    progressColor: Color = AppTheme.themedComponentColor,
    backgroundColor: Color = Color.Gray,
    clipShape: Shape = RoundedCornerShape(16.dp),
    height: Dp = 8.dp
) {
    // Clipping before the background rounds the track's corners, and the same clip also trims the
    // inner fill, so its ends follow the track's shape.
    Box(
        modifier = modifier
            .clip(clipShape)
            .background(backgroundColor)
            .height(height = height),
        contentAlignment = Alignment.TopStart,
    ) {
        // The fill takes the track's full height and a share of its width equal to progress, so
        // 0.25 covers the left quarter.
        Box(
            modifier = Modifier
                .background(
                    color = progressColor
                )
                .fillMaxHeight()
                .fillMaxWidth(progress)
        )
    }
}

@Composable
fun ThemedCircularProgressIndicator(
    modifier: Modifier = Modifier,
    progressValue: Int,
) {
    // The Box stacks both indicators at the same top-start corner at one size, so the colored arc
    // sits exactly on the track ring.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // This light grey ring is drawn complete and serves as the track behind the progress arc.
        CircularProgressIndicator(
            progress = 100f,
            modifier = Modifier.size(36.dp),
            color = Color(0xFFE9E9E9),
            strokeWidth = 5.dp
        )

        // The Int percent becomes a fraction through float division, so 40 gives 0.4 instead of
        // integer 0.
        CircularProgressIndicator(
            progress = progressValue / 100f,
            modifier = Modifier.size(36.dp),
            color = AppTheme.themedComponentColor,
            strokeWidth = 5.dp,
        )
    }
}

@Composable
fun AlternateColorCircularProgressIndicator(
    modifier: Modifier = Modifier,
    progressValue: Int,
    strokeWidth: Dp = 5.dp,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // The track uses the alternate color at 30% alpha, so it reads as a faded version of the
        // arc above it.
        CircularProgressIndicator(
            progress = 100f,
            modifier = Modifier.size(36.dp),
            color = AppTheme.alternateColor.copy(alpha = 0.3f),
            strokeWidth = strokeWidth
        )

        // Both rings share strokeWidth, so changing it keeps the arc and track the same thickness.
        CircularProgressIndicator(
            progress = progressValue / 100f,
            modifier = Modifier.size(36.dp),
            color = AppTheme.alternateColor,
            strokeWidth = strokeWidth,
        )
    }
}
