package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.appButtonShape

@Composable
fun ColoredSmallBorderButton(
    modifier: Modifier = Modifier,
    color: Color,
    label: String,
    onClick: () -> Unit,
    iconResourceId: Int? = null,
    cardBackgroundColor: Color = AppTheme.cardBackgroundColor,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
) {
    // The border uses the same color as the label and icon. Height is capped at 30dp, so larger
    // font sizes may clip rather than grow the button.
    CardRow(
        onClick = onClick,
        shape = appButtonShape,
        border = BorderStroke(1.dp, color),
        backgroundColor = cardBackgroundColor,
        modifier = modifier
            .heightIn(max = 30.dp),
        elevation = 0.dp,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon and its 12dp spacer appear only when iconResourceId is non-null. The icon has a
        // null contentDescription, so accessibility reads only the label.
        iconResourceId?.let {
            Icon(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = Modifier.width(20.dp),
                tint = color
            )
            Spacer(modifier = Modifier.size(12.dp))
        }
        // An Unspecified fontSize or null fontWeight falls back to the inherited text style.
        Text(
            modifier = Modifier
                .padding(horizontal = 16.dp),
            text = label,
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun AlternateColorButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true
) {
    ColoredButton(
        modifier = modifier,
        label = label,
        onClick = onClick,
        color = AppTheme.alternateColor,
        enabled = enabled
    )
}

/**
 * Same as AlternateColorButton, but delegates to ColoredIntermediateButton.
 */
@Composable
fun AlternateColorIntermediateButon(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true
) {
    ColoredIntermediateButton(
        modifier = modifier,
        label = label,
        onClick = onClick,
        color = AppTheme.alternateColor,
        enabled = enabled
    )
}
