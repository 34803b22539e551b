/*
 * Adds no behaviour of its own; it is an empty deprecated subclass that only ties MvpActivity's
 * presenter type to Mvp.IPresenter.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.mvp.MvpActivity

@Deprecated(message = "Use BaseActivity instead in MVVM page / or MvpActivity if Activity still using MVP")
abstract class BaseMvpActivity<T : Mvp.IPresenter<*>> : MvpActivity<T>() {

}
