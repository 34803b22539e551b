package com.jaldevan.balthazar.android.ui.main.trophies

import com.jaldevan.balthazar.android.gamification.model.Trophy

/**
 * What the trophy list rows report back to their presenter.
 */
interface ITrophyListDisplayPresenter {
    fun onTrophyClicked(trophy: Trophy)
}
