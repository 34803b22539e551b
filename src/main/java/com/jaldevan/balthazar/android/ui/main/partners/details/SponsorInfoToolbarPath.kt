package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.LayoutDirection

// Outlines an area from the top edge down with unbounded height, across the full width.
val sponsorInfoToolbarPath = fun(path: Path, size: Size, layoutDirection: LayoutDirection) {
    path.apply {
        // Starts from the implicit origin; Float.MAX_VALUE lets the shape extend downward without
        // limit.
        lineTo(size.width, 0f)
        lineTo(size.width, Float.MAX_VALUE)
        lineTo(0f, Float.MAX_VALUE)
    }
}
