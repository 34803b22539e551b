/*
 * Shows unlocked trophies one dialog at a time. currentTrophyId is set by loadTrophyUnlocked and
 * cleared when the dialog is dismissed. It is skipped when the service's pending list is searched,
 * so the next button never relaunches the trophy already on screen.
 */
package com.jaldevan.balthazar.android.ui.main.trophies.dialog.unlock

import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class TrophyUnlockedPresenter(private val trophyService: ITrophyService) : BasePresenter<TrophyUnlockedMvp.IView>(), TrophyUnlockedMvp.IPresenter {

    companion object {
        /**
         * Wait in milliseconds before the confetti starts, passed to the view unchanged.
         */
        private const val CONFETTI_DELAY_MS = 300L
    }

    private var currentTrophyId: String? = null

    /**
     * Marks the trophy as displayed, so it is not shown again, and tells the view whether other
     * unlocked trophies are still waiting to be shown. An unknown id closes the dialog.
     */
    override fun loadTrophyUnlocked(trophyId: String?) {
        val trophy = trophyService.getTrophy(trophyId)
        if (trophy == null) {
            view?.close()
            return
        }
        // Set before the next-trophy check below, so that this trophy is excluded from it.
        currentTrophyId = trophy.id
        trophyService.setTrophyUnlockedDisplayed(trophy.id)
        view?.displayAsUnlocked(trophy, getNextTrophyUnlockedId() != null)
        view?.startConfettiAnimationWithDelay(CONFETTI_DELAY_MS)
    }

    override fun onNextTrophyUnlockedButtonClicked() {
        // Example: with [a, b] pending while a is shown, this gives b. With only [a] pending it
        // gives null, and the dialog closes.
        val nextTrophyId = getNextTrophyUnlockedId()
        if (nextTrophyId != null) {
            view?.launchNextTrophyUnlocked(nextTrophyId)
        } else {
            view?.close()
        }
    }

    override fun onOpenTrophiesListButtonClicked() {
        view?.launchTrophyListPage()
    }

    override fun onDialogDimissed() {
        currentTrophyId = null
    }

    private fun getNextTrophyUnlockedId(): String? {
        // A null pending list counts as none waiting.
        return trophyService.getTrophyUnlockedToDisplay()?.firstOrNull { it != currentTrophyId }
    }
}
