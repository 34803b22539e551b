package com.jaldevan.balthazar.android.ui.core.mvp

/**
 * The MVP contract: a presenter drives one view, attached while the screen is alive.
 */
interface Mvp {
    interface IView

    interface IPresenter<V : IView> {
        fun attachView(view: V)
        fun detachView()
    }
}
