/*
 * Scrolls to the preselected section, then marks its tab. It passes that section's content to the
 * view model, or null when the index or content is missing.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlin.math.roundToInt

suspend fun scrollToDefaultSectionAndNotify(
    scrollState: ScrollState,
    scrollToSectionsPositions: MutableState<Map<Int, Float>?>,
    defaultSponsorInfoContentSelectedIndex: Int?,
    selectedTabIndex: MutableState<Int?>,
    viewModel: SponsorInfoViewModel,
    dataState: State<SponsorInfoUIState?>
) {
    // No index or no recorded position scrolls to 0; a recorded 412.6f rounds to 413.
    val sectionPosition = (defaultSponsorInfoContentSelectedIndex?.let { scrollToSectionsPositions.value?.get(it) }
        ?: 0f).roundToInt()
    scrollState.animateScrollTo(sectionPosition)
    // Set only after the suspending scroll finishes.
    selectedTabIndex.value = defaultSponsorInfoContentSelectedIndex

    val defaultSponsorInfoContentSelected = dataState.value?.sponsorInfoContentList
        ?.let { list -> defaultSponsorInfoContentSelectedIndex?.let { list.getOrNull(it) } }
    viewModel.onSponsorInfoSectionScrolled(defaultSponsorInfoContentSelected)
}
