/*
 * Provides card composables that all go through CardSurface, a Material3 Surface with shape,
 * color, border and shadow that is clickable only when a handler is given. CardRow, CardView and
 * CardBox choose the inner layout: a row, a padded column or a plain box. The centred variants
 * only preset alignment on CardRow or CardView. Several functions accept alternative argument
 * names, and for each group the first non-null value wins, in the order the code lists them.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium

/**
 * The card surface shared by the card components: clipped to its shape, so the ripple of a
 * clickable card stays inside it.
 */
@Composable
private fun CardSurface(
    modifier: Modifier,
    onClick: (() -> Unit)?,
    enabled: Boolean,
    shape: Shape,
    border: BorderStroke?,
    backgroundColor: Color,
    elevation: Dp,
    content: @Composable () -> Unit
) {
    // When onClick is null, no clickable modifier is added, so enabled matters only when a handler
    // exists.
    val clickModifier = if (onClick != null) Modifier.clip(shape).clickable(enabled = enabled, onClick = onClick) else Modifier
    // The click modifier is appended after the caller's modifier, so any padding the caller sets
    // lies outside the click area.
    Surface(
        modifier = modifier.then(clickModifier),
        shape = shape,
        color = backgroundColor,
        border = border,
        shadowElevation = elevation,
        content = content
    )
}

/**
 * A card laying out its content in a row. The other names of its arguments (parentModifier,
 * cardColor, containerColor, onCardClick, onCardClicked) are those some screens use.
 */
@Composable
fun CardRow(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    shape: Shape = AppTheme.cardShape,
    border: BorderStroke? = AppTheme.cardBorder,
    backgroundColor: Color = AppTheme.cardBackgroundColor,
    elevation: Dp = 0.dp,
    padding: Dp = paddingMedium,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    parentModifier: Modifier? = null,
    cardColor: Color? = null,
    containerColor: Color? = null,
    onCardClick: (() -> Unit)? = null,
    onCardClicked: (() -> Unit)? = null,
    content: @Composable RowScope.() -> Unit
) {
    // Precedence works as follows: parentModifier replaces modifier entirely; onClick wins over
    // onCardClick, which wins over onCardClicked; cardColor wins over containerColor, which wins
    // over backgroundColor. For example, backgroundColor White with containerColor Gray draws
    // gray.
    CardSurface(
        modifier = parentModifier ?: modifier,
        onClick = onClick ?: onCardClick ?: onCardClicked,
        enabled = true,
        shape = shape,
        border = border,
        backgroundColor = cardColor ?: containerColor ?: backgroundColor,
        elevation = elevation
    ) {
        // The padding is inside the surface, so the background and the click area include it.
        Row(
            modifier = Modifier.padding(padding),
            horizontalArrangement = horizontalArrangement,
            verticalAlignment = verticalAlignment,
            content = content
        )
    }
}

/**
 * A CardRow whose content is centred both ways.
 */
@Composable
fun CardRowCentered(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    cornerRadius: Dp? = null,
    roundedCornersDp: Dp? = null,
    padding: Dp = paddingMedium,
    onClicked: (() -> Unit)? = null,
    content: @Composable RowScope.() -> Unit
) {
    // cornerRadius wins over roundedCornersDp, and with neither the theme card shape is used.
    // Border, color and elevation keep CardRow's defaults.
    val radius = cornerRadius ?: roundedCornersDp
    CardRow(
        modifier = modifier,
        onClick = onClick ?: onClicked,
        shape = if (radius != null) RoundedCornerShape(radius) else AppTheme.cardShape,
        padding = padding,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}

/**
 * A card laying out its content in a column. onClicked and onTap are other names of onClick,
 * color of backgroundColor, cardElevation of elevation.
 */
@Composable
fun CardView(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    elevation: Dp = 0.dp,
    backgroundColor: Color = AppTheme.cardBackgroundColor,
    roundedCornersDp: Dp? = null,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    onClicked: (() -> Unit)? = null,
    onTap: (() -> Unit)? = null,
    color: Color? = null,
    cardElevation: Dp? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    // Unlike CardRow, the border is always AppTheme.cardBorder and cannot be overridden. color
    // overrides backgroundColor and cardElevation overrides elevation. With enabled false the card
    // is still drawn but ignores taps.
    CardSurface(
        modifier = modifier,
        onClick = onClick ?: onClicked ?: onTap,
        enabled = enabled,
        shape = if (roundedCornersDp != null) RoundedCornerShape(roundedCornersDp) else AppTheme.cardShape,
        border = AppTheme.cardBorder,
        backgroundColor = color ?: backgroundColor,
        elevation = cardElevation ?: elevation
    ) {
        // The inner padding is fixed at paddingMedium, unlike CardRow, where it can be set.
        Column(
            modifier = Modifier.padding(paddingMedium),
            horizontalAlignment = horizontalAlignment,
            verticalArrangement = verticalArrangement,
            content = content
        )
    }
}

/**
 * A card stacking its content in a box, without inner padding.
 */
@Composable
fun CardBox(
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    elevation: Dp = 0.dp,
    backgroundColor: Color = AppTheme.cardBackgroundColor,
    border: BorderStroke? = AppTheme.cardBorder,
    content: @Composable BoxScope.() -> Unit
) {
    // The shape is always the theme card shape, and clicks work as in the other cards, always
    // enabled when a handler is given.
    CardSurface(
        modifier = modifier,
        onClick = onClick,
        enabled = true,
        shape = AppTheme.cardShape,
        border = border,
        backgroundColor = backgroundColor,
        elevation = elevation
    ) {
        Box(content = content)
    }
}

/**
 * A CardView whose content is centred horizontally.
 */
@Composable
fun CardCentered(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    // Only the horizontal alignment is preset, so the vertical arrangement stays at the top.
    CardView(
        modifier = modifier,
        onClick = onClick,
        horizontalAlignment = Alignment.CenterHorizontally,
        content = content
    )
}

/**
 * A CardView whose content is centred both ways.
 */
@Composable
fun CardFullyCentered(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    // Centring vertically only shows when the card is taller than its content, for example when
    // the caller's modifier fixes a height.
    CardView(
        modifier = modifier,
        onClick = onClick,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
        content = content
    )
}
