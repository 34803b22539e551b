/*
 * Sends the retry click from the synchronization error screen back to its view, and does nothing
 * while no view is attached.
 */
package com.jaldevan.balthazar.android.ui.main.synchronizationError

import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class SynchronizationErrorPresenter : BasePresenter<SynchronizationErrorMvp.IView>(), SynchronizationErrorMvp.IPresenter {

    override fun onRetryButtonClicked() {
        view?.retrySynchronization()
    }

}
