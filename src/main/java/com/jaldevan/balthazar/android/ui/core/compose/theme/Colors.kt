/*
 * Holds the app's color palette as top-level Compose colors, with some names defined as aliases so
 * they change together with the color they point to. It also provides a lazily built grayscale
 * filter and converts between hex color strings and Color in both directions. The md_theme_ values
 * form two parallel sets of the same roles, one light and one dark, and the light on-background
 * and on-surface roles are tied to the app's default text color.
 */
package com.jaldevan.balthazar.android.ui.core.compose.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.toArgb
import timber.log.Timber

/**
 * Each literal is 0xAARRGGBB, so a leading FF makes the color fully opaque.
 */
val yellowOrange = Color(0xFFFAB700)
val colorTextDefault = Color(0xff000000)
val colorTextLighter = Color(0xFFACB1C0)
val grayWhite = Color(0xFFF0F0F0)
val warmGray = Color(0xFF767676)
val green = Color(0xFF088614)
val greenyBlue = Color(0xFF44CDBB)
val red = Color(0xFFFF4444)
/**
 * Alpha 0x2E is 46/255, about 18% opacity of blue's RGB.
 */
val lightBlue = Color(0x2E456EFE)
val blue = Color(0xFF456EFE)
val veryLightBlue = Color(0xFFDAEBFF)
val colorPremium = Color(0xFFFFEADB)
val colorCardBorder = Color(0xFFEDEFF4)
/**
 * Alias: changing colorCardBorder also changes the divider color.
 */
val colorDividerLight = colorCardBorder
val colorCardBorderDark = Color(0xFF403F3F)
val colorGrayWhiteDark = Color(0xFF454545)
val colorRedButton = Color(0xFFFF6363)
val colorScoreGood = Color(0xFF49D2C1)
/**
 * Alias: bad scores follow any change to colorRedButton.
 */
val colorScoreBad = colorRedButton

/**
 * Text lighter still than colorTextLighter, for the least important labels.
 */
val colorTextVeryLighter = Color(0xFFD5D8E0)
// Titles of the member's own items (ranking rows, divisions) and of their tasks
val colorUserTitle = Color(0xFF2B2B2B)
/**
 * Alias of warmGray, so task titles follow any change to it.
 */
val colorUserTaskTitle = warmGray
// Background of the main call-to-action buttons: the app's orange
val backgroundButton = Color(0xFFF66929)
val royalPurple = Color(0xFF6A3FC8)

/**
 * Built on first access and then reused. Saturation 0 turns every pixel into a shade of gray and
 * leaves its alpha unchanged.
 */
val colorFilterGrayScale by lazy {
    val matrix = ColorMatrix()
    matrix.setToSaturation(0f)
    ColorFilter.colorMatrix(matrix)
}

/**
 * Null or empty input returns the fallback without logging. Otherwise the platform parser must
 * accept the string: "#FF0000" gives opaque red, while "FF0000" without '#' throws, is logged and
 * also yields the fallback, which defaults to Color.Unspecified.
 */
fun Color.Companion.parseColor(colorCode: String?, fallback: Color = Color.Unspecified): Color {
    return if (!colorCode.isNullOrEmpty()) {
        try {
            Color(android.graphics.Color.parseColor(colorCode))
        } catch (e: Exception) {
            Timber.e("Impossible to parse color code $colorCode")
            fallback
        }
    } else {
        fallback
    }
}

/**
 * Formats as 8 lowercase hex digits, keeping leading zeros. blue gives "#ff456efe", and an
 * alpha below 0x10 still yields 8 digits.
 */
fun Color.toColorCode(): String? {
    try {
        // The result is a signed Int, and opaque colors are negative; %x formats it as unsigned,
        // so the string never contains a minus sign.
        val colorIntValue = toArgb()
        // This "#aarrggbb" form is accepted back by parseColor above.
        return "#" + "%08x".format(colorIntValue)
    } catch (e: Exception) {
        // Any failure logs and returns null, so callers must handle a missing code.
        Timber.e("Impossible to transform to color code")
        return null
    }
}

// Material colors

val md_theme_light_primary = Color(0xFFA53C00)
val md_theme_light_onPrimary = Color(0xFFFFFFFF)
val md_theme_light_primaryContainer = Color(0xFFFFDBCE)
val md_theme_light_onPrimaryContainer = Color(0xFF370E00)
/**
 * The secondary roles repeat the primary values, for example 0xFFA53C00 for secondary and primary.
 */
val md_theme_light_secondary = Color(0xFFA53C00)
val md_theme_light_onSecondary = Color(0xFFFFFFFF)
val md_theme_light_secondaryContainer = Color(0xFFFFDBCE)
val md_theme_light_onSecondaryContainer = Color(0xFF370E00)
val md_theme_light_tertiary = Color(0xFF8B5000)
val md_theme_light_onTertiary = Color(0xFFFFFFFF)
val md_theme_light_tertiaryContainer = Color(0xFFFFDCBE)
val md_theme_light_onTertiaryContainer = Color(0xFF2D1600)
val md_theme_light_error = Color(0xffba1a1a)
val md_theme_light_errorContainer = Color(0xFFFFDAD6)
val md_theme_light_onError = Color(0xFFFFFFFF)
val md_theme_light_onErrorContainer = Color(0xFF410002)
val md_theme_light_background = Color(0xFFFFFFFF)
/**
 * Tied to colorTextDefault so app text and Material on-background text stay the same.
 */
val md_theme_light_onBackground = colorTextDefault
val md_theme_light_surface = Color(0xFFFFFFFF)
/**
 * Alias of onBackground, which is colorTextDefault, so all three change together.
 */
val md_theme_light_onSurface = md_theme_light_onBackground
val md_theme_light_surfaceVariant = Color(0xFFF5DED6)
val md_theme_light_onSurfaceVariant = Color(0xFF53433E)
val md_theme_light_outline = Color(0xFF85736D)
val md_theme_light_inverseOnSurface = Color(0xFFFBEEEA)
val md_theme_light_inverseSurface = Color(0xFF362F2C)
val md_theme_light_inversePrimary = Color(0xFFFFB598)
val md_theme_light_shadow = Color(0xFF000000)
val md_theme_light_surfaceTint = Color(0xFFA53C00)
val md_theme_light_outlineVariant = Color(0xFFD8C2BA)
val md_theme_light_scrim = Color(0xFF000000)

/**
 * In the dark set, primary equals the light inversePrimary (0xFFFFB598), and inversePrimary equals
 * the light primary.
 */
val md_theme_dark_primary = Color(0xFFFFB598)
val md_theme_dark_onPrimary = Color(0xFF591D00)
val md_theme_dark_primaryContainer = Color(0xFF7E2C00)
val md_theme_dark_onPrimaryContainer = Color(0xFFFFDBCE)
val md_theme_dark_secondary = Color(0xFFFFB598)
val md_theme_dark_onSecondary = Color(0xFF591D00)
val md_theme_dark_secondaryContainer = Color(0xFF7E2C00)
val md_theme_dark_onSecondaryContainer = Color(0xFFFFDBCE)
val md_theme_dark_tertiary = Color(0xFFFFB871)
val md_theme_dark_onTertiary = Color(0xFF4A2800)
val md_theme_dark_tertiaryContainer = Color(0xFF6A3C00)
val md_theme_dark_onTertiaryContainer = Color(0xFFFFDCBE)
val md_theme_dark_error = Color(0xffffb4ab)
val md_theme_dark_errorContainer = Color(0xFF93000a)
val md_theme_dark_onError = Color(0xFF690005)
val md_theme_dark_onErrorContainer = Color(0xFFFFDAD6)
/**
 * Background and surface share the same color, as they do in the light set.
 */
val md_theme_dark_background = Color(0xFF201A18)
val md_theme_dark_onBackground = Color(0xFFEDE0DC)
val md_theme_dark_surface = Color(0xFF201A18)
val md_theme_dark_onSurface = Color(0xFFEDE0DC)
val md_theme_dark_surfaceVariant = Color(0xFF53433E)
val md_theme_dark_onSurfaceVariant = Color(0xFFD8C2BA)
val md_theme_dark_outline = Color(0xFFA08D86)
val md_theme_dark_inverseOnSurface = Color(0xFF201A18)
val md_theme_dark_inverseSurface = Color(0xFFEDE0DC)
val md_theme_dark_inversePrimary = Color(0xFFA53C00)
val md_theme_dark_shadow = Color(0xFF000000)
val md_theme_dark_surfaceTint = Color(0xFFFFB598)
val md_theme_dark_outlineVariant = Color(0xFF53433E)
val md_theme_dark_scrim = Color(0xFF000000)
