package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoFigure
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.testsdefrancaisv2.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

// Lays out the key figures of a sponsor in a titled, horizontally scrolling row of cards.
// Figures without a value are left out; nothing is shown when none remain.
@Composable
private fun SectionKeyFigures(sponsorColor: Color, figures: List<SponsorInfoFigure>?) {
    // A null list shows nothing, the same as an empty one.
    figures?.filter { it.value != null }?.let { filteredFigures ->
        if (filteredFigures.isNotEmpty()) {
            // Built once and kept across recompositions instead of on every pass. The grouping
            // separator becomes a space, so 1234567 is written "1 234 567". The decimal sign still
            // comes from the default locale.
            val numberFormat = remember {
                DecimalFormat().apply {
                    decimalFormatSymbols = DecimalFormatSymbols().apply {
                        groupingSeparator = ' '
                    }
                }
            }
            // Remembered so the scroll position survives recomposition.
            val horizontalScrollableState = rememberScrollState()
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                Text(
                    modifier = Modifier
                        .padding(
                            start = paddingMedium,
                            end = paddingMedium,
                            bottom = paddingMedium,
                        ),
                    text = stringResource(id = R.string.sponsorInfo_infoView_figures_title),
                    fontWeight = FontWeight.Bold,
                    fontSize = 20.sp,
                )

                // IntrinsicSize.Max makes the row as tall as its tallest card. The padding comes
                // before horizontalScroll, so it stays fixed outside the scrolling content.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Max)
                        .padding(
                            top = 6.dp,
                            bottom = paddingLarge
                        )
                        .horizontalScroll(
                            state = horizontalScrollableState
                        ),
                    horizontalArrangement = Arrangement.spacedBy(paddingSmall),
                    verticalAlignment = Alignment.Top
                ) {

                    // These end spacers inset the first and last cards while the row still scrolls
                    // edge to edge. Together with spacedBy, the outer gap is paddingMedium plus
                    // paddingSmall.
                    Spacer(modifier = Modifier.size(paddingMedium))

                    filteredFigures.forEach { keyFigure ->
                        CardKeyFigure(
                            type = keyFigure.type,
                            value = keyFigure.value,
                            label = keyFigure.label,
                            sponsorColor = sponsorColor,
                            format = numberFormat
                        )
                    }
                    Spacer(modifier = Modifier.size(paddingMedium))
                }
            }
        }
    }
}
