/*
 * Contract of the trophy details dialog: the presenter loads one trophy by id, gives its deep link
 * to the view on a button click, and answers questions about challenge access.
 */
package com.jaldevan.balthazar.android.ui.main.trophies.dialog

import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface TrophyDetailsMvp {

    interface IView : Mvp.IView {
        fun displayDetails(trophy: Trophy)
        fun openDeeplink(deeplink: String, trophy: Trophy?)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadTrophy(trophyId: String?)
        fun onButtonDeeplinkClicked()
        fun isChallengeAccessAllowed(): Boolean
        fun isChallengeExists(challengeId: String?): Boolean
    }
}
