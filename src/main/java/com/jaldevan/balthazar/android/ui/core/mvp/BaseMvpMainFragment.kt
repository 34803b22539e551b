/*
 * Joins the MVP fragment with IMainFragment, whose activityListener holds the main activity link.
 * Attach and detach run the MvpFragment callback first and then IMainFragment's. Both supertypes
 * define these methods, so each call names its super explicitly.
 */
package com.jaldevan.balthazar.android.ui.core.mvp

import android.content.Context
import com.jaldevan.balthazar.android.ui.core.baseFragment.IMainFragment
import com.jaldevan.balthazar.android.ui.main.IMainActivity

abstract class BaseMvpMainFragment<T: Mvp.IPresenter<*>> : MvpFragment<T>(), IMainFragment {

    override var activityListener: IMainActivity? = null

    override fun onAttach(context: Context) {
        super<MvpFragment>.onAttach(context)
        super<IMainFragment>.onAttach(context)
    }

    override fun onDetach() {
        super<MvpFragment>.onDetach()
        super<IMainFragment>.onDetach()
    }
}
