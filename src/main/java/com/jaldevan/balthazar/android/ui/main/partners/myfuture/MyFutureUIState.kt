package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.content.model.MediaWithFile

/**
 * One entry of a My Future section: a sponsor with its medias, or a box with its icon.
 */
sealed class MyFutureItemUIState {
    data class Sponsor(val sponsorInfoWithMedias: SponsorInfoWithMedias) : MyFutureItemUIState()

    /**
     * [isLocked] is true for a library book box whose product the user has not subscribed to.
     */
    data class Box(val box: MyFutureBox, val iconMediaFile: MediaWithFile?, val isLocked: Boolean) : MyFutureItemUIState()
}

/**
 * A box shown as a titled section of its visible children; [emptyMessage] is shown when it has none.
 */
data class MyFutureSectionUIState(
    val box: MyFutureBox,
    val items: List<MyFutureItemUIState>,
    val emptyMessage: String?
)

/**
 * State of the My Future screen: the sections, and whether the events agenda and the contacted
 * schools list are offered (only on the tab, not inside a box).
 */
data class MyFutureUIState(
    val sections: List<MyFutureSectionUIState>,
    val showEventsButton: Boolean,
    val showContactedListButton: Boolean
)
