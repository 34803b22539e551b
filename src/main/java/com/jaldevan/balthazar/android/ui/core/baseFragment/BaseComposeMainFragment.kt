/*
 * Builds the Compose screen for fragments on the main tabs. onCreateView returns an empty
 * ComposeView, and a subclass later calls setContentWithTitle to fill it with themed content,
 * subscribe its view model and set the toolbar. setContentWithTitle must therefore run after
 * onCreateView.
 */
package com.jaldevan.balthazar.android.ui.core.baseFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

abstract class BaseComposeMainFragment : BaseMvvmMainFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed only when the view tree's lifecycle owner is destroyed.
            // Detaching the view from its window does not dispose it.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
    }

    /**
     * If view is null or is not a ComposeView, the content is silently skipped. Observers and the
     * toolbar are still set up in that case.
     */
    protected fun setContentWithTitle(viewModel: BaseViewModel?, title: String?, screenContent: @Composable () -> Unit) {
        (view as? ComposeView)?.setContent {
            AppTheme {
                Surface(modifier = Modifier.supportWideScreen()) {
                    screenContent()
                }
            }
        }
        viewModel?.let {
            subscribeCommonObservers(it)
        }
        setupToolbar(title, false, null)
    }
}
