package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.appButtonShape

// Small button drawn with the theme's alternate colour
@Composable
fun AlternateColorSmallButon(modifier: Modifier = Modifier,
                             label: String,
                             onClick: () -> Unit,
                             enabled: Boolean = true) {
    ColoredSmallButton(modifier = modifier, label = label, onClick = onClick, color = AppTheme.alternateColor, enabled = enabled)
}

@Composable
fun BlackButton(modifier: Modifier = Modifier, label: String, onClick: () -> Unit, enabled: Boolean = true, fontSize: TextUnit = TextUnit.Unspecified, fontWeight: FontWeight = FontWeight.Bold) {
    // When disabled it keeps white text on a light grey fill rather than the stock disabled
    // colours.
    Button(onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = ButtonDefaults.textButtonColors(containerColor = Color.Black,
                                                 contentColor = Color.White,
                                                 disabledContainerColor = Color(0xFFDDDDDD),
                                                 disabledContentColor = Color.White)) {
        // Centred so that labels which wrap stay aligned to the middle.
        Text(text = label, fontSize = fontSize, fontWeight = fontWeight, textAlign = TextAlign.Center)
    }
}

@Composable
fun BlackSmallButton(modifier: Modifier = Modifier, label: String, onClick: () -> Unit, fontSize: TextUnit = 12.sp, fontWeight: FontWeight = FontWeight.Bold) {
    // The caller's modifier is chained after the background and click handler, so any padding it
    // adds lands inside the black shape and enlarges the tappable area instead of spacing the
    // button out.
    Box(modifier = Modifier
        .background(color = Color.Black, shape = appButtonShape)
        .defaultMinSize(minHeight = 24.dp)
        .clickable { onClick() }
        .then(modifier)) {
        // With the default 12sp text and 6dp vertical padding the label usually exceeds the box's
        // 24dp minimum height, so that minimum mainly applies to smaller fonts.
        Text(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 12.dp, vertical = 6.dp),
            text = label,
            color = Color.White,
            fontSize = fontSize,
            fontWeight = fontWeight,
            textAlign = TextAlign.Center
        )
    }
}
