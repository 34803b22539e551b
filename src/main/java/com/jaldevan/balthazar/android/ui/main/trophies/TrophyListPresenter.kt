package com.jaldevan.balthazar.android.ui.main.trophies

import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class TrophyListPresenter(private val trophyService: ITrophyService) : BasePresenter<TrophyListMvp.IView>(), TrophyListMvp.IPresenter {

    /**
     * Trophies are refreshed from the backend; the stored list is shown even if that fails. They
     * are grouped by their type title (the group header).
     */
    override fun loadTrophies() {
        view?.toggleProgress(true)
        trophyService.fetchAllTrophiesExceptChallenges(object : ContentCallback<List<Trophy>> {
            override fun onContentRetrieved(result: List<Trophy>?) {
                view?.toggleProgress(false)
                view?.displayList((result ?: emptyList()).groupBy { it.typeTitle ?: it.type ?: "" })
            }
        })
    }

    override fun onTrophyClicked(trophy: Trophy) {
        view?.openDetails(trophy)
    }
}
