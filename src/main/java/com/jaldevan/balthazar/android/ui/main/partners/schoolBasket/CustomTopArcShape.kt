package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * A band for the top of a card: straight top and sides, and a bottom edge that curves down to
 * the full height at the middle. The sides stop at [sideHeightFraction] of the height.
 */
class CustomTopArcShape(private val sideHeightFraction: Float = 0.6f) : Shape {

    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val sideHeight = size.height * sideHeightFraction
        val path = Path().apply {
            moveTo(0f, 0f)
            lineTo(size.width, 0f)
            lineTo(size.width, sideHeight)
            // A quadratic curve reaches half-way to its control point, so the control point below
            // the bottom makes the middle of the curve touch the full height.
            quadraticBezierTo(size.width / 2f, 2 * size.height - sideHeight, 0f, sideHeight)
            close()
        }
        return Outline.Generic(path)
    }
}
