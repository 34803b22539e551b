/*
 * Lets MVVM fragments act on navigation requests from a BaseViewModel. The observer navigates to
 * each non-null destination and then tells the view model that the destination was consumed.
 */
package com.jaldevan.balthazar.android.ui.core.mvvm

import androidx.lifecycle.Observer
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseFragment

open class BaseMvvmFragment : BaseFragment() {

    protected fun subscribeCommonObservers(viewModel: BaseViewModel) {
        viewModel.navigationDataState.observe(this, Observer { destination ->
            if (destination != null) {
                navigateTo(destination)
                // Resetting to null stops LiveData from redelivering the same destination to a new
                // observer, for example after the view is recreated.
                viewModel.onNavigationStateConsumed()
            }
        })
    }
}
