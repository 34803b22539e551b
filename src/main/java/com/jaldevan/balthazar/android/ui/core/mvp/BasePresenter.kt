package com.jaldevan.balthazar.android.ui.core.mvp

/**
 * Holds the attached view; view is null before attachView and after detachView.
 */
abstract class BasePresenter<V : Mvp.IView> : Mvp.IPresenter<V> {

    var view: V? = null

    override fun attachView(view: V) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }
}
