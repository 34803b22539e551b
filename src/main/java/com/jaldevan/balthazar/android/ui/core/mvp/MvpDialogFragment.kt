package com.jaldevan.balthazar.android.ui.core.mvp

import android.os.Bundle
import android.view.View
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseDialogFragment

/**
 * A dialog with a presenter, created and attached once its view exists, detached with it.
 */
abstract class MvpDialogFragment<T : Mvp.IPresenter<*>> : BaseDialogFragment() {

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
