/*
 * Scrolls to a tapped section tab's recorded offset, then selects that tab and reports its content
 * to the caller's callback.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import kotlin.math.roundToInt

suspend fun scrollToSectionAndSelectTab(
    scrollState: ScrollState,
    scrollToSectionsPositions: MutableState<Map<Int, Float>?>,
    index: Int,
    selectedTabIndex: MutableState<Int?>,
    onSectionTabClicked: (SponsorInfoContent) -> Unit,
    sponsorInfoContent: SponsorInfoContent
) {
    // An unrecorded index or a null map scrolls to the top, offset 0.
    val sectionPosition = (scrollToSectionsPositions.value?.get(index) ?: 0f).roundToInt()
    scrollState.animateScrollTo(sectionPosition)
    selectedTabIndex.value = index
    onSectionTabClicked(sponsorInfoContent)
}
