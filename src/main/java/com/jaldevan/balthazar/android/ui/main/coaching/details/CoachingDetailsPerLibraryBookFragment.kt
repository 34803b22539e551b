/*
 * Shows study time per library book as a list of rows built at runtime. Observers are attached in
 * onCreate, and each onResume asks the view model to reload. A Loading state shows the progress
 * bar, and a Completed state hides it and rebuilds every row from the map in its iteration order.
 * The binding exists only between onCreateView and onDestroyView.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.viewModels

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.databinding.FragmentCoachingStatsDetailsPerLbBinding
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.main.coaching.CoachingViewModelsFactory
import com.jaldevan.testsdefrancaisv2.R as TD

class CoachingDetailsPerLibraryBookFragment : BaseMvvmFragment() {

    companion object {
        fun newInstance(): CoachingDetailsPerLibraryBookFragment = CoachingDetailsPerLibraryBookFragment()
    }

    private var _binding : FragmentCoachingStatsDetailsPerLbBinding? = null
    /**
     * Throws if read outside the view's lifetime, so code that touches the UI must run only while
     * the view exists.
     */
    private val binding get() = _binding!!

    /**
     * Built by the coaching factory and scoped to this fragment, so it survives configuration
     * changes.
     */
    private val viewModel : CoachingDetailsPerLibraryBookViewModel by viewModels { CoachingViewModelsFactory() }

    //lifecycle
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCoachingStatsDetailsPerLbBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeObservers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // The data is fetched again each time the fragment comes back to the foreground, not only
        // on first display.
        viewModel.loadData()
    }

    //tools
    private fun subscribeObservers() {
        viewModel.dataState.observe(this, {state ->
            when (state) {
                is DataState.Loading -> {
                    toggleProgress(true)
                }
                is DataState.Completed -> {
                    displayList(state.result)
                }
            }
        })
    }

    private fun displayList(studyTimeByLibraryBookMap : Map<String, Long>) {
        toggleProgress(false)
        // Clearing first keeps a reload from adding a second copy of every row to the previous
        // ones.
        binding.groupLines.removeAllViews()
        for (entry in studyTimeByLibraryBookMap) {
            var totalStudyTimeInSeconds = entry.value
            val row = LayoutInflater.from(requireContext()).inflate(R.layout.item_coaching_details_per_lb, binding.groupLines, false) as ViewGroup
            // Row children are addressed by position: the first TextView gets the book name and
            // the second gets the time; a child that is missing or is not a TextView is skipped
            // silently.
            row.getChildAt(0)?.let { it as? TextView }?.apply {
                // The empty key is the bucket of time with no book, which the view model puts
                // last, and it is shown under the shared "others" label.
                text = "${entry.key}".takeIf { it.isNotEmpty() } ?: getLabel(TD.string.common_others)
            }
            row.getChildAt(1)?.let { it as? TextView }?.apply {
                // The value is in seconds and is handed to the formatter along with 60.
                text = FormatUtils.getFormattedHoursMinutesForStudyTime(requireContext(), totalStudyTimeInSeconds, 60)
            }
            binding.groupLines.addView(row)
        }
    }

    private fun toggleProgress(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        binding.progressBar.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

}
