package com.jaldevan.balthazar.android.ui.oral.video.record

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * Contract of the video recording screen; the presenter only reacts to a saved video.
 */
interface VideoRecordingMvp {

    interface IPresenter : Mvp.IPresenter<IView> {
        fun onVideoSaved()
    }

    interface IView : Mvp.IView
}
