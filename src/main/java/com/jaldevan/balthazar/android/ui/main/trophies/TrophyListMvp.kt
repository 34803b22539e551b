/*
 * Contract of the trophy list: the presenter loads trophies, the view shows them grouped under
 * string keys, and a row click passed to the presenter opens that trophy's details.
 */
package com.jaldevan.balthazar.android.ui.main.trophies

import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface TrophyListMvp {

    interface IView : Mvp.IView {
        fun toggleProgress(showProgress: Boolean)
        fun displayList(trophiesByType: Map<String, List<Trophy>>)
        fun openDetails(trophy: Trophy)
    }

    interface IPresenter : Mvp.IPresenter<IView>, ITrophyListDisplayPresenter {
        fun loadTrophies()
    }
}
