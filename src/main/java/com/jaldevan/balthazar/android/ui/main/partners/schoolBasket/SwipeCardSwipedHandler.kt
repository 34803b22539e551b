/*
 * Swipe-completion callback for one sponsor card that hands all the shared screen state to
 * onSwiped. This covers the button scale and drag flags, the liked, unliked and remaining sponsor
 * lists, the progress value, the close and contact-dialog callbacks, and the sponsor itself.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.runtime.MutableState
import com.alexstyl.swipeablecard.Direction
import com.alexstyl.swipeablecard.SwipeableCardState
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import kotlinx.coroutines.CoroutineScope

class SwipeCardSwipedHandler(
    private val state: SwipeableCardState,
    private val sponsorInfo: SponsorInfoWithMedias,
    private val viewModel: SchoolBasketViewModel,
    private val scope: CoroutineScope,
    private val onSwipeByClickOnButton: MutableState<Boolean>,
    private val scaleCrossBtn: MutableState<Float>,
    private val scaleHeartBtn: MutableState<Float>,
    private val onDragging: MutableState<Boolean>,
    private val likedSponsorInfos: MutableState<List<SponsorInfoWithMedias>>,
    private val unlikedSponsorInfos: MutableState<List<SponsorInfoWithMedias>>,
    private val mapSponsors: MutableState<List<SponsorInfoWithMedias>>,
    private val currentProgress: MutableState<Float>,
    private val onClose: () -> Unit,
    private val showContactDialog: () -> Unit,
) : (Direction) -> Unit {
    override fun invoke(direction: Direction) {
        // The liked flag passed here is true only when the card state's swipedDirection is Right,
        // so it follows the state and not the direction argument.
        onSwiped(
            viewModel,
            scope,
            onSwipeByClickOnButton,
            scaleCrossBtn,
            scaleHeartBtn,
            onDragging,
            likedSponsorInfos,
            unlikedSponsorInfos,
            mapSponsors,
            currentProgress,
            onClose,
            showContactDialog,
            state.swipedDirection == Direction.Right,
            sponsorInfo
        )
    }
}
