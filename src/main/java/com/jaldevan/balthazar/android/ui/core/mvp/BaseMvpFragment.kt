/*
 * Deprecated alias that adds nothing to MvpFragment and keeps the same presenter bound.
 */
package com.jaldevan.balthazar.android.ui.core.mvp

@Deprecated(message = "Use BaseFragment if not in MVP / Use MvpFragment directly if using MVP")
abstract class BaseMvpFragment<T: Mvp.IPresenter<*>> : MvpFragment<T>()
