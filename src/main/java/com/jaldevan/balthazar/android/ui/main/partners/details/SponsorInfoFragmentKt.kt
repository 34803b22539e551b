/*
 * Builds the Compose pieces of a sponsor detail screen: a tappable bottom tab with an icon over a
 * label, a fixed-width card showing one formatted key figure with an icon chosen by its type, and
 * a card that leads to the sponsor's events. The composables share no state, and each takes its
 * colors, formatter and click callbacks from the caller. A small private helper unwraps the
 * tooltip state.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.CardCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.CardFullyCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.sharedRes.getDrawableResourceByName
import com.jaldevan.balthazar.android.ui.core.utils.ITipkitComposeState
import java.text.DecimalFormat

// Reads the current tooltip state held by the contact bottom tabs.
private fun tooltipState(state: MutableState<ITipkitComposeState>): ITipkitComposeState {
    // When this is called during composition, reading value registers the read, so the caller
    // recomposes whenever the state is given a new value.
    return state.value
}

@Composable
fun ContactBottomTab(modifier: Modifier, iconResId: Int, label: String, onClicked: () -> Unit) {
    // clickable comes after fillMaxHeight, so the tap area covers the column's full height, not
    // just the icon and text.
    Column(
        modifier = modifier
            .fillMaxHeight()
            .clickable { onClicked() },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.size(20.dp))
        // The description is null because the label below already names the tab.
        Icon(
            painter = painterResource(id = iconResId),
            contentDescription = null,
            modifier = Modifier.height(21.dp)
        )
        // minLines = 2 reserves two lines even for short labels, so tabs with one-line and
        // two-line labels keep the same height and their icons line up.
        Text(
            text = label,
            modifier = Modifier.padding(start = paddingSmall, top = 5.dp, end = paddingSmall, bottom = paddingMedium),
            fontSize = 12.sp,
            fontWeight = FontWeight.Light,
            textAlign = TextAlign.Center,
            minLines = 2
        )
    }
}

@Composable
fun CardKeyFigure(
    type: String?,
    value: Any?,
    label: String?,
    sponsorColor: Color,
    numberFormatter: DecimalFormat
) {

    // Equal min and max pin the card to exactly 120dp wide, so every key figure in a row has the
    // same width whatever its text.
    CardFullyCentered(
        modifier = Modifier
            .widthIn(min = 120.dp, max = 120.dp)
            .fillMaxHeight()
    ) {

        // Numbers go through the caller's formatter, so a pattern like "#,##0" shows 12345 as
        // "12,345", with separators set by the formatter's locale symbols. A null value shows an
        // empty string, and any other type shows its toString().
        val formattedValue = when (value) {
            is Number -> numberFormatter.format(value)
            null -> ""
            else -> value.toString()
        }

        val context = LocalContext.current

        // A null type is interpolated as "null" in the resource name. The same positive-id check
        // then sends that case to the generic icon as well.
        Icon(
            painter = painterResource(
                // Falls back to the generic figure icon when no drawable matches the type
                id = context.getDrawableResourceByName("ic_sponsor_figure_${type}")
                    .takeIf { it > 0 }
                    ?: R.drawable.ic_sponsor_figure_other
            ),
            contentDescription = null,
            modifier = Modifier.width(21.dp),
            tint = sponsorColor
        )

        // Only one line is allowed, so long formatted values have to fit on a single line.
        AutoSizeText(
            text = formattedValue,
            color = sponsorColor,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            fontSize = 20.sp,
            maxLines = 1,
            modifier = Modifier
                .padding(top = 5.dp)
        )

        // A null label becomes an empty string, so the card still lays out its third row.
        AutoSizeText(
            text = label.orEmpty(),
            fontWeight = FontWeight.Light,
            textAlign = TextAlign.Center,
            fontSize = 13.sp,
            maxLines = 4,
            modifier = Modifier.padding(top = 5.dp)
        )
    }
}

@Composable
fun CardEvents(sponsorColor: Color, onClicked: () -> Unit) {

    // The card's own onClick and the button below both call onClicked, so tapping anywhere on the
    // card does the same as pressing the button.
    CardCentered(
        onClick = onClicked,
        modifier = Modifier.padding(
            start = paddingMedium,
            top = 40.dp,
            end = paddingMedium,
            bottom = 130.dp
        )
    ) {

        Image(
            painter = painterResource(id = R.drawable.ic_sponsor_card_events),
            contentDescription = null,
            modifier = Modifier
                .width(51.dp)
                .padding(top = 26.dp)
        )

        Text(
            text = stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.sponsorInfo_infoView_description_events_text),
            modifier = Modifier.padding(
                start = paddingMedium,
                top = 12.dp,
                end = paddingMedium,
            ),
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )

        // The button takes the sponsor color, matching the key-figure cards.
        ColoredButton(
            modifier = Modifier.padding(top = 29.dp, bottom = 8.dp),
            label = stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.sponsorInfo_infoView_button_events_text),
            onClick = onClicked, color = sponsorColor
        )
    }
}
