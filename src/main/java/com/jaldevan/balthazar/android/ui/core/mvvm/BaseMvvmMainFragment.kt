/*
 * Joins the MVVM fragment with IMainFragment, whose activityListener holds the main activity link.
 * Attach and detach run BaseMvvmFragment's callback first and then IMainFragment's. Both
 * supertypes define these methods, so each call names its super explicitly.
 */
package com.jaldevan.balthazar.android.ui.core.mvvm

import android.content.Context
import com.jaldevan.balthazar.android.ui.core.baseFragment.IMainFragment
import com.jaldevan.balthazar.android.ui.main.IMainActivity

abstract class BaseMvvmMainFragment : BaseMvvmFragment(), IMainFragment {

    override var activityListener: IMainActivity? = null

    override fun onAttach(context: Context) {
        super<BaseMvvmFragment>.onAttach(context)
        super<IMainFragment>.onAttach(context)
    }

    override fun onDetach() {
        super<BaseMvvmFragment>.onDetach()
        super<IMainFragment>.onDetach()
    }
}
