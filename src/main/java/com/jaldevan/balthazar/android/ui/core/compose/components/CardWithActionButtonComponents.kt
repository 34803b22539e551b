/*
 * Lays out an illustration, a title, a description and one button inside a card, in two shapes: a
 * centred column with a 120dp image and a full-width button, and a compact row with a 56dp image
 * beside a weighted text column. Both add full width to the caller's modifier for the card and
 * tint the image only when a colour is given. Both pass the button tap straight to the caller's
 * lambda and hold no state, so each recomposition redraws from the arguments alone.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall

/**
 * A card with an illustration, a title, a description and a button under them. The illustration
 * is tinted with imageDrawableColorFilter when given.
 */
@Composable
fun CardWithActionButton(
    title: String,
    description: String,
    @DrawableRes imageDrawableRes: Int,
    buttonText: String,
    onButtonTapped: () -> Unit,
    modifier: Modifier = Modifier,
    imageDrawableColorFilter: Color? = null,
    backgroundColor: Color = AppTheme.cardBackgroundColor
) {
    // The caller's modifier comes first and fillMaxWidth is chained after it, so a caller can add
    // padding around the card but the card still stretches to the available width.
    CardView(
        modifier = modifier.fillMaxWidth(),
        backgroundColor = backgroundColor,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The padding comes before size, so the bottom gap sits outside the 120dp box; a null
        // contentDescription marks the image as decorative for accessibility.
        Image(
            painter = painterResource(id = imageDrawableRes),
            contentDescription = null,
            modifier = Modifier
                .padding(bottom = paddingMedium)
                .size(120.dp),
            colorFilter = imageDrawableColorFilter?.let { ColorFilter.tint(it) }
        )
        Text(
            text = title,
            color = AppTheme.textDefaultColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center
        )
        Text(
            text = description,
            modifier = Modifier.padding(top = paddingSmall, bottom = paddingMedium),
            color = AppTheme.textDefaultColor,
            fontSize = 15.sp,
            textAlign = TextAlign.Center
        )
        // Unlike in the row form, the button here is stretched to the card's width.
        ThemedButton(
            label = buttonText,
            onClick = onButtonTapped,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/**
 * The same in a row: the illustration, small, before the texts and the button.
 */
@Composable
fun CardWithActionButtonSmall(
    title: String,
    description: String,
    @DrawableRes imageDrawableRes: Int,
    buttonText: String,
    onButtonTapped: () -> Unit,
    modifier: Modifier = Modifier,
    imageDrawableColorFilter: Color? = null,
    backgroundColor: Color = AppTheme.cardBackgroundColor
) {
    CardRow(
        modifier = modifier.fillMaxWidth(),
        backgroundColor = backgroundColor,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = imageDrawableRes),
            contentDescription = null,
            modifier = Modifier
                .padding(end = paddingMedium)
                .size(56.dp),
            colorFilter = imageDrawableColorFilter?.let { ColorFilter.tint(it) }
        )
        // weight(1f) gives the texts and the button all the width left after the 56dp image and
        // its end padding, so long texts wrap instead of pushing the card wider.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Center) {
            Text(
                text = title,
                color = AppTheme.textDefaultColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.ExtraBold
            )
            Text(
                text = description,
                modifier = Modifier.padding(top = 4.dp, bottom = paddingSmall),
                color = AppTheme.textDefaultColor,
                fontSize = 13.sp
            )
            // The button sits in its own Row and gets no width modifier, so it is placed at the
            // start and is not stretched as in the column card.
            Row {
                ThemedButton(label = buttonText, onClick = onButtonTapped, fontSize = 13.sp)
            }
        }
    }
}
