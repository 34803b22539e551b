/*
 * Builds the body of a help panel about championship divisions. It shows a centered uppercase
 * heading, then one row per division with its icon and a sentence naming it, then an optional
 * small help paragraph. The division list and label are fixed at construction. Calling the
 * instance as a function emits the layout, so it must run inside composition.
 */
package com.jaldevan.balthazar.android.ui.championship.screens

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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.gamification.network.entities.ApiChampionshipDivision
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.toAnnotatedStringFontBold
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall

/**
 * Divisions help dialog content.
 * Iterates [ApiChampionshipDivision] to render icon + title rows and optional help text.
 */
private class DivisionsListContent(
    private val divisions: List<ApiChampionshipDivision>,
    private val helpLabel: String?,
) {

    /**
     * Marked composable so the instance can be called as instance() from another composable.
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .padding(paddingLarge),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // fillMaxWidth lets TextAlign.Center center the heading across the whole column, even
            // though the column aligns its children to the start.
            Text(
                text = stringResource(R.string.championship_divisionHelp_title_text).uppercase(),
                textAlign = TextAlign.Center,
                fontSize = 18.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = paddingMedium),
            )

            // With an empty list, only the heading and the optional help text appear.
            for (division in divisions) {
                Row(
                    modifier = Modifier.padding(vertical = 5.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The 12.dp end padding sits inside the 40.dp box, which leaves 28.dp of width
                    // for the image itself.
                    MediaImage(
                        mediaId = division.icon,
                        modifier = Modifier
                            .size(40.dp)
                            .padding(end = 12.dp),
                    )
                    // A null title becomes "", so the format argument and the substring to bold
                    // are always the same value.
                    val divisionName = division.title.orEmpty()
                    // The formatted sentence and the name go to toAnnotatedStringFontBold, and the
                    // combined result is then uppercased.
                    Text(
                        text = toAnnotatedStringFontBold(
                            stringResource(R.string.championship_currentDivision_text, divisionName),
                            divisionName,
                        ).toUpperCase(),
                        fontSize = 18.sp,
                    )
                }
            }

            // A null or empty label skips the paragraph and its padding entirely.
            if (!helpLabel.isNullOrEmpty()) {
                Text(
                    text = helpLabel,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .padding(top = paddingMedium, bottom = paddingSmall),
                )
            }
        }
    }
}
