/*
 * Defines a rectangular shape that covers half the width and the full height of its bounds, so it
 * can clip a component to one half. The layout direction decides which half that is, so it stays
 * on the same logical side in both directions.
 */
package com.jaldevan.balthazar.android.ui.core.compose.theme

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class HalfSizeShape(private val clipStart: Boolean) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): Outline {
        val origin = size.width / 2f
        // With width 200 and clipStart true, Ltr keeps x from 100 to 200 and Rtl keeps 0 to 100.
        // In both cases the end half stays and the start half is clipped.
        val startOffset = when (layoutDirection) {
            LayoutDirection.Ltr -> {
                if (clipStart) Offset(origin, 0f) else Offset.Zero
            }
            LayoutDirection.Rtl -> {
                if (clipStart) Offset.Zero else Offset(origin, 0f)
            }
        }
        // Shadows the size parameter; the rectangle is half as wide and full height.
        val size = Size(origin, size.height)
        return Outline.Rectangle(
            Rect(
                startOffset,
                size
            )
        )
    }
}
