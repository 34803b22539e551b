/*
 * Keeps the trophy found by loadTrophy so that a later button click can open its deep link. Before
 * any load, or after an unknown id, the click does nothing. The two challenge queries go straight
 * to the challenge service.
 */
package com.jaldevan.balthazar.android.ui.main.trophies.dialog

import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class TrophyDetailsPresenter(
    private val trophyService: ITrophyService,
    private val challengeService: IChallengeService
) : BasePresenter<TrophyDetailsMvp.IView>(), TrophyDetailsMvp.IPresenter {

    private var trophy: Trophy? = null

    /**
     * An unknown id leaves the dialog as it is. Opening the details counts as seeing the trophy's
     * badge.
     */
    override fun loadTrophy(trophyId: String?) {
        // Overwritten on every load, so a null result also clears the trophy kept by an earlier
        // load.
        trophy = trophyService.getTrophy(trophyId)
        trophy?.let {
            view?.displayDetails(it)
            // The badge is updated only when its flag is set, and only after the details are
            // displayed.
            if (it.showBadge) {
                trophyService.updateTrophyForBadgeSeen(it.id)
            }
        }
    }

    override fun onButtonDeeplinkClicked() {
        // A null or empty deep link is ignored, and so is a click when no trophy is loaded.
        trophy?.buttonDeeplink?.takeIf { it.isNotEmpty() }?.let {
            view?.openDeeplink(it, trophy)
        }
    }

    override fun isChallengeAccessAllowed(): Boolean {
        return challengeService.isChallengeEnabledForMember()
    }

    override fun isChallengeExists(challengeId: String?): Boolean {
        return challengeService.isChallengeExists(challengeId)
    }
}
