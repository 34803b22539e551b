package com.jaldevan.balthazar.android.ui.main.coaching.indicators

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.main.coaching.CoachingViewModelsFactory

/**
 * Hosts the coaching indicators section (indicator cards and the for-you / library buttons) for
 * the library book currently displayed, inside a view-based screen.
 */
class CoachingIndicatorsComposeFragment : BaseMvvmFragment() {

    private val viewModel: CoachingIndicatorsComposeViewModel by viewModels {
        CoachingViewModelsFactory()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            init {
                CoachingIndicatorSection(viewModel = viewModel, isMainContentSchoolYear = false)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ranking, stats, for-you and library buttons post their destinations on the view
        // model.
        subscribeCommonObservers(viewModel)
    }

    /**
     * Reloaded on every resume, so the indicators are fresh when the screen comes back.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadData(false)
    }

    companion object {
        fun newInstance(): CoachingIndicatorsComposeFragment {
            return CoachingIndicatorsComposeFragment()
        }
    }
}
