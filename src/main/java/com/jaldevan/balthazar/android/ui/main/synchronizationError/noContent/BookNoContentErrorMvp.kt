package com.jaldevan.balthazar.android.ui.main.synchronizationError.noContent

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * Contract between the "no content in this book" screen and its presenter.
 */
interface BookNoContentErrorMvp {

    interface IView : Mvp.IView {
        fun openEmailForSupport()
        fun launchProfileRefreshAllScreen()
        fun relaunchMainActivity()
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun onSupportEmailButtonClicked()
        fun onProfilingButtonClicked()
        fun onRetryButtonClicked()
    }
}
