/*
 * Programmatically swipes the topmost untouched card to the right and then runs the same onSwiped
 * handling as a like, passing along every shared Compose state it was given. It marks the swipe as
 * button-driven before the card moves. Only the SponsorCampus entries of the selection are
 * forwarded. The function suspends, so callers launch it from a coroutine scope.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.alexstyl.swipeablecard.Direction
import com.alexstyl.swipeablecard.ExperimentalSwipeableCardApi
import com.alexstyl.swipeablecard.SwipeableCardState
import com.jaldevan.balthazar.android.business.model.sponsors.ISponsorObject
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalSwipeableCardApi::class)
internal suspend fun swipeRightAndSubmit(
    states: List<Pair<SponsorInfoWithMedias, SwipeableCardState>>,
    selectedCampus: List<ISponsorObject>,
    onSwipeByClickOnButton: MutableState<Boolean>,
    currentSponsorInfo: MutableState<SponsorInfoWithMedias?>,
    viewModel: SchoolBasketViewModel,
    scope: CoroutineScope,
    scaleCrossBtn: MutableState<Float>,
    scaleHeartBtn: MutableState<Float>,
    onDragging: MutableState<Boolean>,
    likedSponsorInfos: MutableState<List<SponsorInfoWithMedias>>,
    unlikedSponsorInfos: MutableState<List<SponsorInfoWithMedias>>,
    mapSponsors: MutableState<List<SponsorInfoWithMedias>>,
    currentProgress: MutableState<Float>,
    onClose: () -> Unit,
    showContactDialog: () -> Unit,
) {
    // Top card is the last one that has not been moved yet
    val topCard = states.reversed().firstOrNull { it.second.offset.value == Offset(0f, 0f) }?.second

    // Set before the swipe starts; onSwiped receives this same state object and so sees the swipe
    // as button-driven.
    onSwipeByClickOnButton.value = true

    // Swipe top card and trigger event
    topCard?.swipe(Direction.Right)
    // Runs even when no untouched card was found, since topCard is only null-checked for the
    // swipe. The liked sponsor comes from currentSponsorInfo.value, not from the pair holding
    // topCard, so both must describe the same card. For example, with three cards where the last
    // has been flung away (non-zero offset), the second-to-last card is the one swiped.
    onSwiped(
        viewModel = viewModel,
        scope = scope,
        onSwipeByClickOnButton = onSwipeByClickOnButton,
        scaleCrossBtn = scaleCrossBtn,
        scaleHeartBtn = scaleHeartBtn,
        onDragging = onDragging,
        likedSponsorInfos = likedSponsorInfos,
        unlikedSponsorInfos = unlikedSponsorInfos,
        mapSponsors = mapSponsors,
        currentProgress = currentProgress,
        topCardSponsorInfo = currentSponsorInfo.value,
        isLiked = true,
        selectedCampus = selectedCampus.filterIsInstance<SponsorCampus>(),
        onClose = onClose,
        showContactDialog = showContactDialog
    )
}
