package com.jaldevan.balthazar.android.ui.main.synchronizationError

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * Contract between the synchronization error screen and its presenter.
 */
interface SynchronizationErrorMvp {

    interface IView : Mvp.IView {
        fun retrySynchronization()
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun onRetryButtonClicked()
    }
}
