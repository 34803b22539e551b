/*
 * Turns clicks on the no-content error screen into view actions. Support and profiling only call
 * the view, while retry also changes the synchronization state.
 */
package com.jaldevan.balthazar.android.ui.main.synchronizationError.noContent

import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class BookNoContentErrorPresenter(
    private val appSynchronizationService: SynchronizationService
) : BasePresenter<BookNoContentErrorMvp.IView>(), BookNoContentErrorMvp.IPresenter {

    override fun onSupportEmailButtonClicked() {
        view?.openEmailForSupport()
    }

    override fun onProfilingButtonClicked() {
        view?.launchProfileRefreshAllScreen()
    }

    override fun onRetryButtonClicked() {
        // The last synchronization is cleared before the main activity is relaunched. This runs
        // even when no view is attached.
        appSynchronizationService.invalidateLastSynchronization()
        view?.relaunchMainActivity()
    }

}
