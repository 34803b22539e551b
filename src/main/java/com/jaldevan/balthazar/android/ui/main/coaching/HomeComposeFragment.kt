package com.jaldevan.balthazar.android.ui.main.coaching

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListViewModel

class HomeComposeFragment : BaseMvvmMainFragment() {
    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        /**
         * The title travels in the fragment arguments, so it is still there when the system
         * recreates the fragment.
         */
        fun newInstance(title: String): HomeComposeFragment {
            val fragment = HomeComposeFragment()
            fragment.arguments = Bundle().apply {
                putString(EXTRA_TITLE, title)
            }
            return fragment
        }
    }

    private val viewModel: HomeViewModel by viewModels {
        viewModelFactory()
    }

    private val disciplinesViewModel: DisciplineListViewModel by viewModels {
        disciplinesViewModelFactory()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            init {
                HomeScreen(viewModel, disciplinesViewModel)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument bundle or title gives an empty toolbar title rather than null.
        val toolbarTitle = arguments?.getString(EXTRA_TITLE).orEmpty()
        setupToolbar(toolbarTitle, false, null)
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so coming back to the screen reloads it. News is capped at 10
        // items, and interstitials load only on tablets.
        viewModel.loadData(maxNews = 10, loadInterstitial = TabletUtils.isTablet(requireContext()))
        disciplinesViewModel.loadDisplayHomeDisciplines()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The ViewModel outlives the view, so ads are released here with the view, not when the
        // ViewModel is cleared.
        viewModel.releaseAds()
    }
}
