package com.jaldevan.balthazar.android.ui.core.compose.theme

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

object AppTheme {

    val cardShapeCorner = 8.dp

    val fontMedium = FontFamily(Font(R.font.font_medium, FontWeight.Normal))

    val typography : Typography
        @Composable
        get() = MaterialTheme.typography

    val colors : ColorScheme
        @Composable
        get() = MaterialTheme.colorScheme

    val buttonIconColor : Color
        @Composable
        get() = colors.onBackground

    val themedIconColor : Color
        /**
         * Looked up from the current Context on each read; themedComponentColor uses the same
         * lookup, so the two always match.
         */
        @Composable
        get() = LocalContext.current.let { AppThemeManager.getComposeColorForContext(it) }

    val themedComponentColor : Color
        @Composable
        get() = LocalContext.current.let { AppThemeManager.getComposeColorForContext(it) }

    val alternateColor : Color
        /**
         * remember keeps the first value for this call site while it stays in composition, so a
         * later change in AppThemeManager is not seen until the caller leaves and re-enters
         * composition.
         */
        @Composable
        get() = remember { com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager.getAlternateComposeColor() }

    val alternateLightColor : Color
        /**
         * Not remembered, so this is read again on every recomposition of the caller.
         */
        @Composable
        get() = com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager.getAlternateLightComposeColor()

    val cardBackgroundColor : Color
        @Composable
        get() = colors.background

    val cardShape : Shape
        @Composable
        get() = RoundedCornerShape(cardShapeCorner)

    val cardBorder
        @Composable
        get() = BorderStroke(cardBorderWidth, cardBorderColor)

    val cardBorderColor
        /**
         * Follows the system dark setting, not colors, so it can disagree with the enclosing
         * MaterialTheme's scheme.
         */
        @Composable
        get() = if (isSystemInDarkTheme()) colorCardBorderDark else colorCardBorder

    val colorGrayWhite
        @Composable
        get() = if (isSystemInDarkTheme()) colorGrayWhiteDark else grayWhite

    val textDefaultColor : Color
        @Composable
        get() = colorTextDefault

    val textLighterColor : Color
        @Composable
        get() = colorTextLighter
}
