package com.jaldevan.balthazar.android.ui.main.courseAndQuiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels

import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.main.coaching.indicators.CoachingIndicatorsComposeViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListViewModel

class CourseAndQuizComposeFragment : BaseMvvmMainFragment(), IContentScreen {
    /**
     * Both view models are scoped to this fragment and built by their own Factory.
     */
    private val coachingViewModel: CoachingIndicatorsComposeViewModel by viewModels { CoachingIndicatorsComposeViewModel.Factory }
    private val disciplinesViewModel: DisciplineListViewModel by viewModels { DisciplineListViewModel.Factory }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).init {
        CourseAndQuizScreen(coachingViewModel, disciplinesViewModel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing title argument shows an empty toolbar title.
        val title = arguments?.getString(EXTRA_TITLE) ?: ""
        setupToolbar(title, false, null)
    }

    /**
     * Reloading on every resume refreshes coaching and discipline data whenever the screen comes
     * back, not only when it is first created.
     */
    override fun onResume() {
        super.onResume()
        coachingViewModel.loadData(false)
        disciplinesViewModel.loadDataForCurrentLibraryBookHome()
    }

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"

        /**
         * The title goes in the arguments so it survives fragment recreation; a null title is
         * stored as is.
         */
        fun newInstance(title: String?): CourseAndQuizComposeFragment {
            val fragment = CourseAndQuizComposeFragment()
            val args = Bundle()
            args.putString(EXTRA_TITLE, title)
            fragment.arguments = args
            return fragment
        }
    }
}
