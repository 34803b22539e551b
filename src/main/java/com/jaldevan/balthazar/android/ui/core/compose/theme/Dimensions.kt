/*
 * Holds shared spacing, corner radius and size values as Dp constants, with some defined as
 * aliases of others, plus one text style for home cards. It also offers an Int extension for text
 * sizes that do not follow the user's font scale.
 */
package com.jaldevan.balthazar.android.ui.core.compose.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Text size that ignores the user's font scale setting
val Int.nonScaledSp: TextUnit
    /**
     * The value is read from LocalDensity, so it can only be used in composition. Dividing by
     * fontScale cancels the scaling that sp applies: at fontScale 1.25, 20.nonScaledSp is 16sp,
     * which is drawn like 20sp at scale 1.
     */
    @Composable
    get() = (this / LocalDensity.current.fontScale).sp

val paddingMicro = 2.dp
val paddingSmaller = 4.dp
val paddingSmall = 8.dp
val paddingMedium = 16.dp
val paddingLarge = 24.dp
val paddingXLarge = 48.dp
/**
 * Screen padding and card radius follow paddingMedium and paddingSmall, so changing either value
 * also changes these.
 */
val paddingScreen = paddingMedium

val cardBorderWidth = 2.dp

val cardRadius = paddingSmall
val buttonRadius = 22.dp

val buttonLargeHeight = 42.dp

/**
 * Titles of the cards of the home screen.
 */
val homeCardTitleStyle = TextStyle(fontFamily = appFontFamily, fontWeight = FontWeight.SemiBold, fontSize = 18.sp)
