/*
 * Handles a button-triggered right swipe of one sponsor card, branching on how many campuses the
 * sponsor lists. With more than one campus, the coroutine only stores the sponsor in
 * currentSponsorInfo and opens the bottom sheet, leaving the card where it is. Otherwise it sets
 * onSwipeByClickOnButton, animates the card off to the right over one second and calls onSwiped
 * with isLiked set to true. Like the left action, the class is a () -> Unit and can serve directly
 * as a click handler.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

import com.alexstyl.swipeablecard.Direction
import com.alexstyl.swipeablecard.SwipeableCardState
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SchoolBasketSwipeRightAction(
    private val scope: CoroutineScope,
    private val sponsorInfo: SponsorInfoWithMedias,
    private val showBottomSheet : MutableState<Boolean>,
    private val cardState: SwipeableCardState,
    private val currentSponsorInfo : MutableState<SponsorInfoWithMedias>,
    private val onSwipeByClickOnButton : MutableState<Boolean>,
    private val viewModel: SchoolBasketViewModel,
    private val scaleCrossBtn: MutableState<Float>,
    private val scaleHeartBtn: MutableState<Float>,
    private val onDragging : MutableState<Boolean>,
    private val likedSponsorInfos: MutableState<List<SponsorInfoWithMedias>>,
    private val unlikedSponsorInfos : MutableState<List<SponsorInfoWithMedias>>,
    private val mapSponsors : MutableState<List<SponsorInfoWithMedias>>,
    private val currentProgress : MutableState<Float>,
    private val onClose: () -> Unit,
    private val showContactDialog : () -> Unit


    ) : () -> Unit {

    override fun invoke() {
        launchSwipe()
    }

    fun launchSwipe() {
        scope.launch {
            // With several campuses, the user picks one in the bottom sheet instead of swiping directly
            if (sponsorInfo.sponsorInfo?.campusList?.size ?: 0 > 1) {
                currentSponsorInfo.value = sponsorInfo
                showBottomSheet.value = true

            } else {

                onSwipeByClickOnButton.value = true

                cardState.swipe(
                    direction = Direction.Right,
                    swipeAnimationSpec = tween(durationMillis = 1000)
                )

                // Called only after swipe returns, in the same coroutine as the animation; the
                // bottom-sheet branch never reaches it.
                onSwiped(
                    viewModel = viewModel,
                    scope= scope,
                    onSwipeByClickOnButton = onSwipeByClickOnButton,
                    scaleCrossBtn= scaleCrossBtn,
                    scaleHeartBtn= scaleHeartBtn,
                    onDragging= onDragging,
                    mLikedSponsorInfos = likedSponsorInfos,
                    mUnlikedSponsorInfos= unlikedSponsorInfos,
                    mSponsors = mapSponsors,
                    currentProgress = currentProgress,
                    onClose= onClose,
                    showContactDialog= showContactDialog,
                    isLiked= true,
                    sponsorInfoWithMedia = sponsorInfo
                )
            }
        }
    }
}
