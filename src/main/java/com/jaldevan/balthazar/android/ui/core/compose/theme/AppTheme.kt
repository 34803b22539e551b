/*
 * Provides the app's Compose theme: a MaterialTheme wrapper that picks a light or dark Material 3
 * colour scheme, and an AppTheme object whose composable getters give the UI its colours, shapes
 * and fonts. Most getters read MaterialTheme.colorScheme or typography, so they only show this
 * theme when called inside the AppTheme composable. A few others ask AppThemeManager for a colour.
 * Some choose between fixed colours by the system dark setting rather than by the useDarkTheme
 * argument.
 */
package com.jaldevan.balthazar.android.ui.core.compose.theme

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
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

    /**
     * Corner radius used by cardShape on all four corners.
     */
    val cardShapeCorner = 8.dp

    /**
     * Only one font resource is registered, at Normal weight.
     */
    val fontMedium = FontFamily(Font(R.font.font_medium, FontWeight.Normal))

    /**
     * Inside AppTheme this is appTypography, as passed to MaterialTheme below.
     */
    val typography : Typography
        @Composable
        get() = MaterialTheme.typography

    val colors : ColorScheme
        @Composable
        get() = MaterialTheme.colorScheme

    /**
     * buttonIconColor, iconTintColor and textColor all resolve to onBackground, so changing that
     * scheme role recolours all three together.
     */
    val buttonIconColor : Color
        @Composable
        get() = colors.onBackground

    val themedIconColor : Color
        /**
         * Reads LocalContext at each composition, so the colour follows whatever AppThemeManager
         * returns for the hosting Context; themedComponentColor below makes the same call, so both
         * always give the same colour.
         */
        @Composable
        get() = LocalContext.current.let { AppThemeManager.getComposeColorForContext(it) }

    val themedComponentColor : Color
        @Composable
        get() = LocalContext.current.let { AppThemeManager.getComposeColorForContext(it) }

    val alternateColor : Color
        /**
         * remember keeps the first result for as long as the call site stays in composition, so a
         * later change from AppThemeManager is not picked up there; alternateLightColor below is
         * not remembered and is fetched again on every recomposition.
         */
        @Composable
        get() = remember { com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager.getAlternateComposeColor() }

    val alternateLightColor : Color
        @Composable
        get() = com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager.getAlternateLightComposeColor()

    val cardBackgroundColor : Color
        @Composable
        get() = colors.background

    val cardShape : Shape
        /**
         * A new RoundedCornerShape is built on each read, using the 8dp radius.
         */
        @Composable
        get() = RoundedCornerShape(cardShapeCorner)

    val cardBorder
        /**
         * The colour comes from cardBorderColor, so the border inherits its dark-mode switch.
         */
        @Composable
        get() = BorderStroke(cardBorderWidth, cardBorderColor)

    val cardBorderColor
        /**
         * Keyed on the system dark setting, not on the useDarkTheme given to AppTheme, so a forced
         * light or dark theme can show the border in the other mode's colour.
         */
        @Composable
        get() = if (isSystemInDarkTheme()) colorCardBorderDark else colorCardBorder

    val colorGrayWhite
        /**
         * Same system-setting rule as cardBorderColor: dark mode gives colorGrayWhiteDark,
         * otherwise grayWhite.
         */
        @Composable
        get() = if (isSystemInDarkTheme()) colorGrayWhiteDark else grayWhite

    val textDefaultColor : Color
        /**
         * Fixed colour, the same in light and dark mode.
         */
        @Composable
        get() = colorTextDefault

    val textLighterColor : Color
        @Composable
        get() = colorTextLighter

    /**
     * Plain icons (close, info...) take the colour of the text.
     */
    val iconTintColor : Color
        @Composable
        get() = colors.onBackground

    val textColor : Color
        @Composable
        get() = colors.onBackground

    /**
     * The track behind a progress bar.
     */
    val progressBackgroundColor : Color
        /**
         * Delegates to colorGrayWhite, so it follows the system dark setting too.
         */
        @Composable
        get() = colorGrayWhite
}

/**
 * Maps every Material 3 colour role to its md_theme_light_ value and is built once for the whole
 * process; DarkColors below does the same with the md_theme_dark_ values.
 */
private val LightColors = lightColorScheme(
    primary = md_theme_light_primary,
    onPrimary = md_theme_light_onPrimary,
    primaryContainer = md_theme_light_primaryContainer,
    onPrimaryContainer = md_theme_light_onPrimaryContainer,
    secondary = md_theme_light_secondary,
    onSecondary = md_theme_light_onSecondary,
    secondaryContainer = md_theme_light_secondaryContainer,
    onSecondaryContainer = md_theme_light_onSecondaryContainer,
    tertiary = md_theme_light_tertiary,
    onTertiary = md_theme_light_onTertiary,
    tertiaryContainer = md_theme_light_tertiaryContainer,
    onTertiaryContainer = md_theme_light_onTertiaryContainer,
    error = md_theme_light_error,
    errorContainer = md_theme_light_errorContainer,
    onError = md_theme_light_onError,
    onErrorContainer = md_theme_light_onErrorContainer,
    background = md_theme_light_background,
    onBackground = md_theme_light_onBackground,
    surface = md_theme_light_surface,
    onSurface = md_theme_light_onSurface,
    surfaceVariant = md_theme_light_surfaceVariant,
    onSurfaceVariant = md_theme_light_onSurfaceVariant,
    outline = md_theme_light_outline,
    inverseOnSurface = md_theme_light_inverseOnSurface,
    inverseSurface = md_theme_light_inverseSurface,
    inversePrimary = md_theme_light_inversePrimary,
    surfaceTint = md_theme_light_surfaceTint,
    outlineVariant = md_theme_light_outlineVariant,
    scrim = md_theme_light_scrim
)

private val DarkColors = darkColorScheme(
    primary = md_theme_dark_primary,
    onPrimary = md_theme_dark_onPrimary,
    primaryContainer = md_theme_dark_primaryContainer,
    onPrimaryContainer = md_theme_dark_onPrimaryContainer,
    secondary = md_theme_dark_secondary,
    onSecondary = md_theme_dark_onSecondary,
    secondaryContainer = md_theme_dark_secondaryContainer,
    onSecondaryContainer = md_theme_dark_onSecondaryContainer,
    tertiary = md_theme_dark_tertiary,
    onTertiary = md_theme_dark_onTertiary,
    tertiaryContainer = md_theme_dark_tertiaryContainer,
    onTertiaryContainer = md_theme_dark_onTertiaryContainer,
    error = md_theme_dark_error,
    errorContainer = md_theme_dark_errorContainer,
    onError = md_theme_dark_onError,
    onErrorContainer = md_theme_dark_onErrorContainer,
    background = md_theme_dark_background,
    onBackground = md_theme_dark_onBackground,
    surface = md_theme_dark_surface,
    onSurface = md_theme_dark_onSurface,
    surfaceVariant = md_theme_dark_surfaceVariant,
    onSurfaceVariant = md_theme_dark_onSurfaceVariant,
    outline = md_theme_dark_outline,
    inverseOnSurface = md_theme_dark_inverseOnSurface,
    inverseSurface = md_theme_dark_inverseSurface,
    inversePrimary = md_theme_dark_inversePrimary,
    surfaceTint = md_theme_dark_surfaceTint,
    outlineVariant = md_theme_dark_outlineVariant,
    scrim = md_theme_dark_scrim
)

/**
 * The app's MaterialTheme, light or dark after the system setting.
 */
@Composable
fun AppTheme(useDarkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    // For example, useDarkTheme = true selects DarkColors, while typography is appTypography in
    // both modes.
    MaterialTheme(colorScheme = if (useDarkTheme) DarkColors else LightColors, typography = appTypography, content = content)
}
