/*
 * Swipe filter for one sponsor card: a right swipe makes this sponsor the current one and raises
 * the bottom sheet flag, and every other direction passes.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.runtime.MutableState
import com.alexstyl.swipeablecard.Direction
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias

class SwipeCardDirectionFilter(
    private val sponsorInfo: SponsorInfoWithMedias,
    private val showBottomSheet: MutableState<Boolean>,
    private val currentSponsorInfo: MutableState<SponsorInfoWithMedias?>
) : (Direction) -> Boolean {
    override fun invoke(direction: Direction): Boolean {
        // A right swipe is held back and opens the bottom sheet for this sponsor instead
        if (direction == Direction.Right) {
            setCurrentSponsorInfo(currentSponsorInfo, sponsorInfo)
            showBottomSheet.value = true
            return false
        }

        // Every direction other than Right is allowed through.
        return true
    }
}
