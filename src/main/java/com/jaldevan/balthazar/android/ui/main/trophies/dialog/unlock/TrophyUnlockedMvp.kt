/*
 * Contract of the trophy-unlocked dialog: the presenter shows one unlocked trophy, says whether
 * more are waiting, starts confetti after a delay, and then moves to the next trophy, opens the
 * trophy list or closes.
 */
package com.jaldevan.balthazar.android.ui.main.trophies.dialog.unlock

import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface TrophyUnlockedMvp {

    interface IView : Mvp.IView {
        fun displayAsUnlocked(trophy: Trophy, manyTrophiesToDisplay: Boolean)
        fun startConfettiAnimationWithDelay(delay: Long)
        fun close()
        fun launchTrophyListPage()
        fun launchNextTrophyUnlocked(nextTrophyUnlockedId: String)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadTrophyUnlocked(trophyId: String?)
        fun onNextTrophyUnlockedButtonClicked()
        fun onOpenTrophiesListButtonClicked()
        fun onDialogDimissed()
    }
}
