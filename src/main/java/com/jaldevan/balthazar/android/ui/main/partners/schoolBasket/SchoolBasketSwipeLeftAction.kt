/*
 * Drives a button-triggered left swipe of one sponsor card. The class is itself a () -> Unit, so
 * it can serve directly as a click handler. Each call starts a coroutine that sets
 * onSwipeByClickOnButton, animates the card off to the left over one second, and then hands the
 * caller's Compose states and callbacks to onSwiped with isLiked set to false.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

import com.alexstyl.swipeablecard.Direction
import com.alexstyl.swipeablecard.SwipeableCardState
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * All MutableState parameters belong to the caller; this class writes only onSwipeByClickOnButton
 * itself and passes the rest on to onSwiped unchanged.
 */
class SchoolBasketSwipeLeftAction(
    private val scope: CoroutineScope,
    private val cardState: SwipeableCardState,
    private val sponsorInfo: SponsorInfoWithMedias,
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

            // Set before the swipe starts, so the flag is already true for the whole animation.
            onSwipeByClickOnButton.value = true

            cardState.swipe(
                direction = Direction.Left,
                swipeAnimationSpec = tween(durationMillis = 1000)
            )

            // Runs only after swipe returns, in the same coroutine, so it follows the animation.
            // The arguments match the right-swipe call except that isLiked is false here.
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
                isLiked= false,
                sponsorInfoWithMedia = sponsorInfo
            )
        }
    }
}
