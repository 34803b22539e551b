/*
 * Shows the challenges as a list grouped under their discipline tags, with a progress bar while
 * loading. Observers are registered once in onCreate. Each onStart builds a new adapter and asks
 * the view model to load. When a Completed state arrives, the grouped map is flattened into titles
 * and rows and handed to the adapter. Row taps are passed on to the view model's
 * onChallengeClicked.
 */
package com.jaldevan.balthazar.android.ui.main.challenge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.databinding.FragmentSimpleListResponsiveBinding
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration
import com.jaldevan.testsdefrancaisv2.R

class ChallengeListFragment : BaseMvvmFragment() {
    companion object {
        fun newInstance() = ChallengeListFragment()
    }

    /**
     * The view model is built by ChallengeViewModelsFactory and scoped to this fragment.
     */
    private val viewModel by viewModels<ChallengeListViewModel> { ChallengeViewModelsFactory() }
    private var _binding : FragmentSimpleListResponsiveBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!
    /**
     * Replaced by a new instance on every onStart.
     */
    private var adapter : ChallengeListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeObservers()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSimpleListResponsiveBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so coming back to the fragment rebuilds the adapter and
        // reloads the challenges.
        initRecyclerView(binding.listRecyclerview)
        viewModel.loadChallenges()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        val decoration = ListPaddingDecoration(requireContext(), 0, resources.getDimensionPixelSize(R.dimen.spacing_large))
        // The RecyclerView keeps its decorations across repeated onStart calls, so this check
        // stops the padding from being added again on each start.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(decoration)
        }
        adapter = ChallengeListAdapter {
            viewModel.onChallengeClicked(it)
        }
        recyclerView.adapter = adapter
    }

    private fun subscribeObservers() {

        subscribeCommonObservers(viewModel)

        // States other than Completed and Loading cause no action here.
        viewModel.getDataState().observe(this, { state ->
            when(state){
                is DataState.Completed ->{
                    toggleProgress(false)
                    displayList(state.result)
                }
                DataState.Loading ->{
                    toggleProgress(true)
                }
            }
        })
    }


    private fun toggleProgress(isLoading: Boolean) {
        when(isLoading){
            true -> binding.listProgressbar.visibility = View.VISIBLE
            false -> binding.listProgressbar.visibility = View.GONE
        }
    }

    // Flattens the groups: each non-empty group title is followed by its challenges
    private fun displayList(challengeByDisciplineGroup: Map<String, List<ChallengeWithProgressionUIData>>){
        // The map's iteration order sets the section order. For example, {"A": [a1, a2], "": [b1]}
        // becomes ["A", a1, a2, b1], so challenges under an empty tag follow with no title.
        val challenges = arrayListOf<Any>()
        challengeByDisciplineGroup.forEach { (disciplineTag, challengeUIList) ->
            if (disciplineTag.isNotEmpty()) {
                challenges.add(disciplineTag)
            }
            challengeUIList.forEach {
                challenges.add(it)
            }
        }
        adapter?.setItemList(challenges)
        // The whole list is replaced, so every row is refreshed.
        adapter?.notifyDataSetChanged()
    }

}
