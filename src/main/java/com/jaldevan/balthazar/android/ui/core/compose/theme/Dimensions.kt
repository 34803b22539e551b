package com.jaldevan.balthazar.android.ui.core.compose.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Text size that ignores the user's font scale setting
val Int.nonScaledSp: TextUnit
    /**
     * Composable because it reads LocalDensity. Dividing by fontScale cancels sp scaling: 14 at
     * fontScale 1.3 becomes about 10.77 sp, which renders like 14 sp at scale 1.
     */
    @Composable
    get() = (this / LocalDensity.current.fontScale).sp

val PaddingSmaller = 4.dp
val PaddingSmall = 8.dp
val PaddingMedium = 16.dp
val PaddingLarge = 24.dp
val PaddingXLarge = 48.dp
val PaddingScreen = PaddingMedium

val CardBorderWidth = 2.dp

val CardRadius = PaddingSmall
val ButtonRadius = 22.dp

val ButtonLargeHeight = 42.dp
