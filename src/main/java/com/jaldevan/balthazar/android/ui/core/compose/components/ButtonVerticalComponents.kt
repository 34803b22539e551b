/*
 * Builds icon-and-label card buttons from one shared card, icon and label, varied by tint,
 * background and extras. Each vertical button wraps ButtonVerticalCard, a CardView centred both
 * ways, while ButtonHorizontal uses a CardRow. ButtonVerticalLabel gives every vertical label the
 * same padding, size and weight, and INACTIVE_ALPHA fades icon and label together. The variants
 * differ only in where their colors come from and whether they add a badge, a progress bar or a
 * medium icon.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.red

/*
 * Card buttons with an icon above their label (ButtonVertical...) or before it (ButtonHorizontal).
 * An inactive button is drawn faded but stays clickable.
 */

private const val INACTIVE_ALPHA = 0.4f

@Composable
fun ButtonVertical(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int,
    text: String,
    onClick: () -> Unit,
    isActive: Boolean = true,
    showBadgeNotification: Boolean = false
) {
    ButtonVerticalCard(modifier = modifier, onClick = onClick) {
        // The Box is sized by the 32dp icon, so TopEnd places the badge on the icon's top-right
        // corner, overlapping it.
        Box {
            Icon(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier
                    .size(32.dp)
                    .alpha(if (isActive) 1f else INACTIVE_ALPHA),
                tint = AppTheme.themedIconColor
            )
            // The badge is a 10dp red dot and is never faded, even when the button is inactive.
            if (showBadgeNotification) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size(10.dp)
                        .clip(CircleShape)
                        .background(red)
                )
            }
        }
        ButtonVerticalLabel(text = text, isActive = isActive)
    }
}

/**
 * A ButtonVertical whose icon and label take the theme color.
 */
@Composable
fun ThemedButtonVertical(
    modifier: Modifier = Modifier,
    @DrawableRes pictureResourceId: Int,
    title: String,
    clickListener: () -> Unit
) {
    // Icon and label share themedComponentColor, while the card keeps its default background.
    ButtonVerticalCard(modifier = modifier, onClick = clickListener) {
        ButtonVerticalIconAndLabel(pictureResourceId, title, AppTheme.themedComponentColor)
    }
}

/**
 * A ButtonVertical on the theme color, its icon and label in white.
 */
@Composable
fun ThemedBackgroundButtonVertical(
    modifier: Modifier = Modifier,
    @DrawableRes pictureResourceId: Int,
    title: String,
    clickListener: () -> Unit
) {
    // Delegates to ColoredButtonVertical with the theme color, so the two differ only in where the
    // background comes from.
    ColoredButtonVertical(modifier, pictureResourceId, title, AppTheme.themedComponentColor, clickListener)
}

/**
 * A ButtonVertical on the given color, its icon and label in white.
 */
@Composable
fun ColoredButtonVertical(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int,
    text: String,
    backgroundColor: Color,
    onClick: () -> Unit
) {
    // The color is set on the card itself, and icon and label are always white whatever
    // backgroundColor is.
    ButtonVerticalCard(modifier = modifier, onClick = onClick, backgroundColor = backgroundColor) {
        ButtonVerticalIconAndLabel(icon, text, Color.White)
    }
}

/**
 * A ButtonVertical with a progress bar (0 to 1) under its label.
 */
@Composable
fun ButtonVerticalWithProgress(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int,
    text: String,
    onClick: () -> Unit,
    isActive: Boolean = true,
    progress: Float
) {
    // The icon is built inline rather than through ButtonVerticalIconAndLabel so it can be faded
    // and use the icon tint.
    ButtonVerticalCard(modifier = modifier, onClick = onClick) {
        Icon(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier
                .size(32.dp)
                .alpha(if (isActive) 1f else INACTIVE_ALPHA),
            tint = AppTheme.themedIconColor
        )
        ButtonVerticalLabel(text = text, isActive = isActive)
        // progress is clamped into range: for example, 1.3 draws a full bar and -0.2 an empty one.
        // The lambda form lets the indicator read the value when it draws.
        LinearProgressIndicator(
            progress = { progress.coerceIn(0f, 1f) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = paddingSmall)
                .height(4.dp)
                .clip(CircleShape),
            color = AppTheme.themedComponentColor,
            trackColor = AppTheme.progressBackgroundColor
        )
    }
}

/**
 * A ButtonVertical whose icon is a medium, shown in its own colors.
 */
@Composable
fun ButtonVerticalWithMediaIcon(
    modifier: Modifier = Modifier,
    mediaId: String?,
    title: String,
    clickListener: () -> Unit
) {
    ButtonVerticalCard(modifier = modifier, onClick = clickListener) {
        // MediaImage gets no tint, so the medium keeps its own colors, and this button has no
        // inactive state.
        MediaImage(modifier = Modifier.size(32.dp), mediaId = mediaId)
        ButtonVerticalLabel(text = title)
    }
}

/**
 * A one-row card button with a 24dp icon followed by the label. It has no inactive state and no
 * badge.
 */
@Composable
fun ButtonHorizontal(
    modifier: Modifier = Modifier,
    @DrawableRes iconId: Int,
    label: String,
    onClick: () -> Unit
) {
    // 12dp padding replaces CardRow's default paddingMedium, and centred arrangement keeps icon
    // and label together in the middle of the card.
    CardRow(
        modifier = modifier,
        onClick = onClick,
        padding = 12.dp,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = iconId),
            contentDescription = null,
            modifier = Modifier
                .padding(end = paddingSmall)
                .size(24.dp),
            tint = AppTheme.themedIconColor
        )
        Text(
            text = label,
            color = AppTheme.textColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * The shared card of every vertical button: content is centred both ways, and the background
 * defaults to the theme card color.
 */
@Composable
private fun ButtonVerticalCard(
    modifier: Modifier,
    onClick: () -> Unit,
    backgroundColor: Color = AppTheme.cardBackgroundColor,
    content: @Composable ColumnScope.() -> Unit
) {
    CardView(
        modifier = modifier,
        onClick = onClick,
        backgroundColor = backgroundColor,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
        content = content
    )
}

/**
 * Icon and label share one color and ignore the inactive alpha.
 */
@Composable
private fun ButtonVerticalIconAndLabel(@DrawableRes icon: Int, text: String, color: Color) {
    Icon(painter = painterResource(id = icon), contentDescription = null, modifier = Modifier.size(32.dp), tint = color)
    ButtonVerticalLabel(text = text, color = color)
}

/**
 * With the defaults (active, themed text color), each caller sets only what differs.
 */
@Composable
private fun ButtonVerticalLabel(text: String, isActive: Boolean = true, color: Color = AppTheme.textColor) {
    Text(
        text = text,
        modifier = Modifier
            .padding(top = paddingSmall)
            .alpha(if (isActive) 1f else INACTIVE_ALPHA),
        color = color,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center
    )
}
