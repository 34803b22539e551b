package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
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

@Composable
fun ColoredButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    buttonBackgroundColor: Color,
    enabled: Boolean = true,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    fontColor: Color = Color.White,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    disabledContentColor: Color = Color.White,
) {
    // When disabled, the container always turns AppTheme.colorGrayWhite whatever
    // buttonBackgroundColor is, so a disabled button loses its own colour.
    val colors: ButtonColors = ButtonDefaults.textButtonColors(
        containerColor = buttonBackgroundColor,
        contentColor = fontColor,
        disabledContainerColor = AppTheme.colorGrayWhite,
        disabledContentColor = disabledContentColor
    )
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = colors,
        contentPadding = contentPadding,
    ) {
        // No colour is passed here, so the text takes contentColor or disabledContentColor from
        // the button. An unspecified size and null weight keep the inherited text style.
        Text(
            text = label,
            fontSize = fontSize,
            fontWeight = fontWeight,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun ColoredIntermediateButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    buttonBackgroundColor: Color,
    enabled: Boolean = true,
) {
    // Caller modifiers come first, so their size and padding sit outside the painted shape. The
    // background wraps the 30dp minimum and the click area, so everything clickable is painted.
    val buttonModifier = modifier
        .background(
            color = buttonBackgroundColor,
            shape = appButtonShape
        )
        .defaultMinSize(minHeight = 30.dp)
        .clickable(onClick = onClick)
    Box(
        contentAlignment = Alignment.Center,
        modifier = buttonModifier,
    ) {
        // Padding on the text makes the box grow around it, keeping the 24dp by 6dp inset inside
        // the painted area.
        Text(
            text = label,
            fontSize = 13.sp,
            color = Color.White,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 24.dp, vertical = 6.dp),
            textAlign = TextAlign.Center,
        )
    }
}
