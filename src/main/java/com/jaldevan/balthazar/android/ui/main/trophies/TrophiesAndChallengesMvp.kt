/*
 * Contract for a screen whose tabs depend on two availability flags, trophies and challenges, with
 * a loading indicator toggled around them.
 */
package com.jaldevan.balthazar.android.ui.main.trophies

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface TrophiesAndChallengesMvp {

    interface IView : Mvp.IView {
        fun displayTabs(trophiesAvailable: Boolean, challengesAvailable: Boolean)
        fun toggleProgress(isLoading: Boolean)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadTabs()
    }
}
