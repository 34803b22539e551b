package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

// Themed buttons built from Material 3 buttons and styled with the app theme color.
// The large variants delegate to ColoredLargeButton.

@Composable
fun ThemedButton(
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The container color comes from the theme that AppThemeManager maps to the current Context,
    // so the button follows that context's theme.
    val color = AppThemeManager.getComposeColorForContext(context)
    // When disabled, the theme color is replaced by a fixed gray and the text stays white.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = ButtonDefaults.textButtonColors(
            containerColor = color,
            contentColor = Color.White,
            disabledContainerColor = AppTheme.colorGrayWhite,
            disabledContentColor = Color.White
        ),
        contentPadding = contentPadding
    ) {
        // Centered so that labels wrapping onto several lines stay aligned inside the button.
        Text(
            text = label,
            fontSize = fontSize,
            fontWeight = fontWeight,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun ThemedLargeButton(
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    iconResourceId: Int? = null,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
) {
    val context = LocalContext.current
    val color = AppThemeManager.getComposeColorForContext(context)
    // Arguments are passed by position, so this order must match ColoredLargeButton's parameter
    // order. Reordering either side can silently swap values of the same type.
    ColoredLargeButton(
        modifier,
        label,
        iconResourceId,
        color,
        fontSize,
        fontWeight,
        enabled,
        onClick,
    )
}

/**
 * This overload takes a styled AnnotatedString label and otherwise matches the String version.
 */
@Composable
fun ThemedLargeButton(
    modifier: Modifier = Modifier,
    label: AnnotatedString,
    onClick: () -> Unit,
    enabled: Boolean = true,
    iconResourceId: Int? = null,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
) {
    val context = LocalContext.current
    val color = AppThemeManager.getComposeColorForContext(context)
    ColoredLargeButton(
        modifier,
        label,
        iconResourceId,
        color,
        fontSize,
        fontWeight,
        enabled,
        onClick,
    )
}
