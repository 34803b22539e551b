/*
 * Lets dialog subclasses act on a view model's navigation requests: each non-null value is
 * navigated to, then reported consumed so it is not handled again.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

open class BaseMvvmDialogFragment : BaseDialogFragment() {

    protected fun subscribeCommonObservers(viewModel: BaseViewModel) {
        viewModel.navigationDataState.observe(this) { navigationData ->
            navigationData?.let {
                this@BaseMvvmDialogFragment.navigateTo(it)
                viewModel.onNavigationStateConsumed()
            }
        }
    }
}
