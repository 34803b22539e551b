package com.jaldevan.balthazar.android.ui.main.partnership.propress

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface PropressMvp {

    interface IView : Mvp.IView {
        /**
         * memberToken is null when no member is logged in.
         */
        fun loadPage(url: String, memberToken: String?)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadData()
    }
}
