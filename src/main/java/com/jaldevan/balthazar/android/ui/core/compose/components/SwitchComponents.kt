/*
 * Three stateless composables wrap the Material3 Switch and Checkbox with colors from AppTheme and
 * AppThemeManager. The caller owns the checked value and must pass back the value it gets through
 * the callback, or the control will not move. The two switches differ only in thumb color, and the
 * alternate one also keeps that color when checked and disabled. The checkbox version makes the
 * whole row a tap target.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.material3.Text
import androidx.compose.ui.unit.TextUnit
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

// ---------------------------------------------------------------------------------------------
// SWITCH COMPONENTS
// ---------------------------------------------------------------------------------------------

// Using Compose Material3 switch

@Composable
fun SwitchThemed(modifier: Modifier = Modifier, checked: Boolean, onCheckedChange: ((Boolean) -> Unit)?, enabled: Boolean = true) {
    // Only these four slots are overridden; every other slot, including all disabled states, keeps
    // its SwitchDefaults value. The transparent border removes the outline around the unchecked
    // track.
    val colors = SwitchDefaults.colors(
        checkedThumbColor = AppTheme.themedComponentColor,
        checkedTrackColor = AppThemeManager.getLightBackgroundComposeColor(),
        uncheckedTrackColor = AppTheme.colorGrayWhite,
        uncheckedBorderColor = Color.Transparent
    )
    // A null onCheckedChange makes the Switch display-only, so it ignores taps even when enabled
    // is true.
    Switch(modifier = modifier, checked = checked, onCheckedChange = onCheckedChange, enabled = enabled, colors = colors)
}

@Composable
fun SwitchAlternateColor(modifier: Modifier = Modifier, checked: Boolean, onCheckedChange: ((Boolean) -> Unit)?, enabled: Boolean = true) {
    // Same color is used for the thumb whether the switch is enabled or disabled
    val alternateColor = AppTheme.alternateColor
    // Here the disabled checked thumb is overridden as well; the disabled tracks and the disabled
    // unchecked thumb still use the defaults.
    val colors = SwitchDefaults.colors(
        checkedThumbColor = alternateColor,
        checkedTrackColor = AppThemeManager.getLightBackgroundComposeColor(),
        uncheckedTrackColor = AppTheme.colorGrayWhite,
        uncheckedBorderColor = Color.Transparent,
        disabledCheckedThumbColor = alternateColor
    )
    Switch(modifier = modifier, checked = checked, onCheckedChange = onCheckedChange, enabled = enabled, colors = colors)
}

/**
 * A checkbox in the theme color followed by its label; tapping the label toggles it too.
 */
@Composable
fun ThemedCheckboxWithLabel(
    label: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = TextUnit.Unspecified,
    labelColor: Color = AppTheme.textDefaultColor
) {
    // The row passes the negation of the current value, so with checked = true a tap on the label
    // calls onCheckedChange(false). Taps on the box itself go to the Checkbox's own handler.
    Row(
        modifier = modifier.clickable { onCheckedChange(!checked) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = CheckboxDefaults.colors(
                checkedColor = AppTheme.themedComponentColor,
                uncheckedColor = AppTheme.cardBorderColor
            )
        )
        // An unspecified fontSize lets the label take its size from the surrounding text style.
        Text(text = label, fontSize = fontSize, color = labelColor)
    }
}
