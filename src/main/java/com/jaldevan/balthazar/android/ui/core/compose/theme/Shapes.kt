package com.jaldevan.balthazar.android.ui.core.compose.theme

import androidx.compose.foundation.shape.RoundedCornerShape

/**
 * Corners follow cardRadius, which is paddingSmall (8.dp).
 */
val appCardShape = RoundedCornerShape(cardRadius)
val appButtonShape = RoundedCornerShape(buttonRadius)
