package com.jaldevan.balthazar.android.ui.core.compose.theme

import androidx.compose.foundation.shape.RoundedCornerShape

/**
 * Corners follow CardRadius, which is PaddingSmall (8.dp).
 */
val AppCardShape = RoundedCornerShape(CardRadius)
val AppButtonShape = RoundedCornerShape(ButtonRadius)
