package com.jaldevan.balthazar.android.ui.core.mvvm

/**
 * A view model whose remote calls end in a RemoteDataState, the failures of which a dialog shows.
 */
interface IViewModelWithRemoteDataState {
    /**
     * The error dialog was closed: the failure should not be shown again.
     */
    fun onPostDataErrorDialogDismissed()
}
