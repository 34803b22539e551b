package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedButton

/**
 * Border variants take no enabled or font arguments. This one differs from ThemedLargeBorderButton
 * only in color.
 */
@Composable
fun AlternateColorBorderButton(modifier: Modifier = Modifier, label: String, onClick: () -> Unit, iconResourceId:Int? = null){
    ColoredBorderButton(modifier = modifier, color = AppTheme.alternateColor, label = label, onClick = onClick, iconResourceId = iconResourceId)
}

@Composable
fun ThemedLargeBorderButton(modifier: Modifier = Modifier, label: String, onClick: () -> Unit, iconResourceId:Int? = null){
    ColoredBorderButton(modifier = modifier, color = AppTheme.themedComponentColor, label = label, onClick = onClick, iconResourceId = iconResourceId)
}

@Composable
fun RedLargeButton(modifier: Modifier = Modifier, label: String, onClick: () -> Unit, enabled: Boolean = true, fontSize: TextUnit = TextUnit.Unspecified, fontWeight: FontWeight? = null){
    // The icon is always null here, so this red button never shows an icon, unlike the
    // alternate-color one. Font size and weight pass through unchanged.
    ColoredLargeButton(modifier = modifier, label = label, iconResourceId = null, color = colorRedButton, enabled = enabled,fontSize = fontSize, fontWeight = fontWeight, onClick = onClick)
}

/**
 * Like RedLargeButton, but colored with AppTheme.alternateColor and able to take an icon.
 */
@Composable
fun AlternateColorLargeButton(modifier: Modifier = Modifier, label: String, iconResourceId: Int? = null, fontSize: TextUnit = TextUnit.Unspecified, fontWeight: FontWeight? = null, enabled: Boolean = true, onClick: () -> Unit){
    ColoredLargeButton(modifier = modifier, color = AppTheme.alternateColor, label = label, iconResourceId = iconResourceId, enabled = enabled, fontSize = fontSize, fontWeight = fontWeight, onClick = onClick)
}
