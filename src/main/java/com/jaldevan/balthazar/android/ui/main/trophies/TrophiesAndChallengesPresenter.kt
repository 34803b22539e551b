/*
 * Hides the progress indicator, then shows the tabs from two synchronous checks: whether trophies
 * are enabled and whether challenges are enabled for the member. Without an attached view, neither
 * service is asked.
 */
package com.jaldevan.balthazar.android.ui.main.trophies

import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class TrophiesAndChallengesPresenter(
    private val trophyService: ITrophyService,
    private val challengeService: IChallengeService
) : BasePresenter<TrophiesAndChallengesMvp.IView>(), TrophiesAndChallengesMvp.IPresenter {

    override fun loadTabs() {
        view?.toggleProgress(false)
        view?.displayTabs(trophyService.isTrophiesEnabled(), challengeService.isChallengeEnabledForMember())
    }
}
