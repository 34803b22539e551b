package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.appButtonShape
import com.jaldevan.balthazar.android.ui.core.compose.theme.buttonLargeHeight
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth

@Composable
fun ColoredSmallButton(modifier: Modifier = Modifier,
                       label: String,
                       onClick: () -> Unit,
                       buttonBackgroundColor: Color,
                       enabled: Boolean = true) {
    // The background sits outside defaultMinSize, so it fills the full 24dp minimum height even
    // when the 12sp label is shorter. When enabled is false, taps are ignored but the colors stay
    // the same, so the button looks unchanged.
    Box(modifier = modifier
        .background(buttonBackgroundColor, appButtonShape)
        .defaultMinSize(minHeight = 24.dp)
        .clickable(enabled = enabled) { onClick() }) {
        Text(modifier = Modifier
            .align(Alignment.Center)
            .padding(
                horizontal = 16.dp,
                vertical = 6.dp
            ),
            color = Color.White,
            text = label,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center)
    }
}

@Composable
fun ColoredBorderButton(modifier: Modifier = Modifier,
                        color: Color,
                        label: String,
                        onClick: () -> Unit,
                        @DrawableRes iconResourceId: Int? = null,
                        cardBackgroundColor: Color = AppTheme.cardBackgroundColor,
                        fontSize: TextUnit = TextUnit.Unspecified,
                        fontWeight: FontWeight? = null) {
    // heightIn sets only a minimum, so a label that wraps to several lines can make the button
    // taller than buttonLargeHeight.
    CardRow(onClick = onClick,
        modifier = modifier.heightIn(min = buttonLargeHeight),
        shape = appButtonShape,
        border = BorderStroke(cardBorderWidth, color),
        backgroundColor = cardBackgroundColor,
        padding = 8.dp,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically) {
        // With no icon, the label stays centered on its own.
        if (iconResourceId != null) {
            // The icon has no content description because the label next to it already says what
            // the button does.
            Icon(painter = painterResource(id = iconResourceId),
                contentDescription = null,
                modifier = Modifier.width(20.dp),
                tint = color)
            // This leaves a 12dp gap between the icon and the label.
            Spacer(modifier = Modifier.size(24.dp / 2))
        }
        // An unspecified fontSize or a null fontWeight makes Text use its default style.
        Text(modifier = Modifier.padding(horizontal = 16.dp),
            color = color,
            text = label,
            fontSize = fontSize,
            fontWeight = fontWeight,
            textAlign = TextAlign.Center)
    }
}
