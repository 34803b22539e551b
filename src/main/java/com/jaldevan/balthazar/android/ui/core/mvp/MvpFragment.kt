package com.jaldevan.balthazar.android.ui.core.mvp

import android.os.Bundle
import android.view.View
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseFragment

/**
 * A fragment with a presenter, created and attached once its view exists, detached with it.
 */
abstract class MvpFragment<T : Mvp.IPresenter<*>> : BaseFragment() {

    var presenter: T? = null

    open fun createPresenter(): Mvp.IPresenter<*>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = attachPresenter(createPresenter(), this)
    }

    override fun onDestroyView() {
        presenter?.detachView()
        presenter = null
        super.onDestroyView()
    }
}
