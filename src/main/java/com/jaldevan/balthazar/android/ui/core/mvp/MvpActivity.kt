package com.jaldevan.balthazar.android.ui.core.mvp

import android.os.Bundle
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity

/**
 * An activity with a presenter, created and attached in onCreate, detached in onDestroy.
 */
abstract class MvpActivity<T : Mvp.IPresenter<*>> : BaseActivity() {

    var presenter: T? = null

    open fun createPresenter(): Mvp.IPresenter<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = attachPresenter(createPresenter(), this)
    }

    override fun onDestroy() {
        presenter?.detachView()
        presenter = null
        super.onDestroy()
    }
}
