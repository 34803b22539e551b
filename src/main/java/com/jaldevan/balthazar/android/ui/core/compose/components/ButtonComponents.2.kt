package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

/**
 * Small button, coloured with the app theme colour by default
 *
 * @param modifier
 * @param label : Label displayed
 * @param buttonBackgroundColor : background colour of the button
 * @param onClick : function called when the button is clicked
 * @param enabled : whether the button is enabled
 */
@Composable
fun ThemedSmallButton(
    modifier: Modifier = Modifier,
    label: String,
    buttonBackgroundColor: Color = AppThemeManager.getComposeColorForContext(
        LocalContext.current),
    onClick: (() -> Unit),
    enabled: Boolean = true,
) = ColoredSmallButton(modifier, label, onClick, buttonBackgroundColor, enabled)


/**
 * Intermediate button, coloured with the app theme colour
 *
 * @param modifier
 * @param label : Label displayed
 * @param onClick : function called when the button is clicked
 * @param enabled : whether the button is enabled
 */
@Composable
fun ThemedIntermediateButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: (() -> Unit),
    enabled: Boolean = true,
) = ColoredIntermediateButton(
    modifier,
    label,
    onClick,
    AppThemeManager.getComposeColorForContext(LocalContext.current),
    enabled
)

/**
 * Bordered button in the theme colour. A null iconResourceId draws no icon. When enabled is false,
 * the icon is drawn at 30% alpha.
 */
@Composable
fun ThemedBorderButtonWithIcon(
    modifier: Modifier = Modifier,
    label: String,
    onClick: (() -> Unit),
    enabled: Boolean = true,
    iconResourceId: Int? = null,
    tintIcon: Boolean = true
) {

    // defaultMinSize only sets a floor, so the row grows past 40.dp when the label wraps.
    CardRow(onClick = onClick,
        modifier = modifier
            .defaultMinSize(minHeight = 40.dp),
        border = BorderStroke(cardBorderWidth, AppTheme.themedComponentColor),
        padding = 8.dp,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically)
    {
        // Without an icon, the label is the only weighted child in the row.
        if (iconResourceId != null) {
            // The icon is decorative because the label names the action. Color.Unspecified keeps
            // the drawable's own colours instead of the theme tint.
            Icon(
                painter = painterResource(id = iconResourceId),
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = 6.dp)
                    .width(20.dp)
                    .weight(0.1f)
                    .alpha(if (enabled) 1f else .3f),
                tint = if (tintIcon)
                    AppTheme.themedComponentColor else Color.Unspecified
            )
        }
        // With fill = false the label takes no more width than its text needs, so a short label
        // stays centred by Arrangement.Center. A long one is capped at the width the weights leave
        // and wraps.
        TextThemed(label,
            fontSize = 14.sp,
            modifier = Modifier
                .weight(1f, fill = false),
            textAlign = TextAlign.Center
        )
    }
}
