/*
 * Hosts the account screen as a Compose view inside a fragment, with a view model built by the
 * login factory. newInstance stores an optional toolbar title in the arguments. onCreateView reads
 * that title back, or falls back to a localized label, before composing MyAccountScreen. Common
 * observers are attached once in onCreate, while data is reloaded on every resume.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels

import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.testsdefrancaisv2.R

class MyAccountFragment : BaseMvvmMainFragment() {

    /**
     * The viewModels delegate creates the model lazily and scopes it to this fragment, so it
     * outlives configuration changes.
     */
    private val viewModel: MyAccountViewModel by viewModels {
        LoginViewModelsFactory(context)
    }

    companion object {
        fun newInstance(title: String?): MyAccountFragment {
            val fragment = MyAccountFragment()
            val args = Bundle()
            // The key must match the one read in onCreateView; a null title is stored as is, and
            // the default label replaces it later.
            args.putString("EXTRA_TITLE", title)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        subscribeCommonObservers(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activityListener?.setupToolbar(
            toolbarTitle = arguments?.getString("EXTRA_TITLE")
                ?: getLabel(R.string.profileUserScreen_title_text),
            displayUpArrow = true,
            isForYouPage = false,
            tabLayoutViewPager = null
        )
        return ComposeView(requireContext()).apply {
            init {
                MyAccountScreen(viewModel = viewModel)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadData()
    }
}
