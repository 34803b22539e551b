/*
 * Shows the user's trophies as a list grouped by type, driven by a presenter in an MVP pair.
 * createPresenter builds a TrophyListPresenter on the optional trophies service. onStart sets up
 * the RecyclerView and asks the presenter to load, and the presenter reports back through
 * toggleProgress, displayList and openDetails. displayList flattens the grouped map into header
 * strings, each followed by a Pair of sorted trophies, and hands that list to the adapter. The
 * view binding is valid only between onCreateView and onDestroyView.
 */
package com.jaldevan.balthazar.android.ui.main.trophies

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentSimpleListResponsiveBinding
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpFragment
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration
import com.jaldevan.balthazar.android.ui.main.trophies.dialog.TrophyDetailsDialogFragment
import com.jaldevan.testsdefrancaisv2.R

import java.util.ArrayList

class TrophyListFragment : BaseMvpFragment<TrophyListMvp.IPresenter>(), TrophyListMvp.IView {

    /**
     * The adapter is recreated on every onStart by initRecyclerView and is null before that, so a
     * displayList call that arrives earlier does nothing.
     */
    private var adapter: TrophiesGroupedAdapter? = null
    private var _binding: FragmentSimpleListResponsiveBinding?=null
    /**
     * Reading this outside the onCreateView to onDestroyView window throws, because _binding is
     * null there.
     */
    private val binding: FragmentSimpleListResponsiveBinding
        get()=_binding!!

    override fun createPresenter(): TrophyListMvp.IPresenter {
        // The !! throws a NullPointerException if ServiceProvider returns no trophies service.
        val trophyService = ServiceProvider.getOptionalFeatureService<ITrophyService>(FeatureOptional.TROPHIES)!!
        return TrophyListPresenter(trophyService)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        _binding = FragmentSimpleListResponsiveBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // onStart can run again after onStop, so the list setup and the load repeat each time the
        // fragment is started.
        initRecyclerView(binding.listRecyclerview)
        presenter?.loadTrophies()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding views after they are destroyed.
        _binding=null
    }

    private fun initRecyclerView(recyclerView: RecyclerView) {

        val context = requireContext()
        recyclerView.layoutManager = LinearLayoutManager(context)

        val space = resources.getDimensionPixelSize(R.dimen.spacing_large)
        // This guard stops repeated onStart calls from stacking another bottom padding decoration
        // on the same RecyclerView.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(ListPaddingDecoration(context, top = 0, bottom = space))
        }

        adapter = TrophiesGroupedAdapter(presenter)
        recyclerView.adapter = adapter
    }

    override fun openDetails(trophy: Trophy) {
        // Only the trophy id is passed, and the dialog is shown under the tag "details" in the
        // child fragment manager.
        TrophyDetailsDialogFragment.newInstance(trophy.id).show(childFragmentManager, "details")
    }

    override fun toggleProgress(showProgress: Boolean) {
        if (showProgress) {
            binding.listProgressbar.visibility = View.VISIBLE
        } else {
            binding.listProgressbar.visibility = View.GONE
        }
    }

    override fun displayList(trophiesByType: Map<String, List<Trophy>>) {

        val groupedItems = ArrayList<Any>()
        // Groups are emitted in alphabetical order of their type key.
        trophiesByType.keys.sorted().forEach { type ->
            val items = trophiesByType[type]?.sortedWith { o1, o2 ->
                when {
                    // Within a group, unlocked trophies come first. Locked trophies follow in
                    // descending ratioProgress, then in ascending timeToUnlockProgress.first.
                    o1.isUnlocked && !o2.isUnlocked -> -1
                    !o1.isUnlocked && o2.isUnlocked -> 1
                    (!o1.isUnlocked && !o2.isUnlocked) -> {
                        val p1 = o1.ratioProgress
                        val p2 = o2.ratioProgress
                        // Example: locked A at 0.8 and locked B at 0.3 returns -1 when A is o1, so
                        // A comes first.
                        if (p1 < p2) {
                            1
                        } else if (p1 > p2) {
                            -1
                        } else {
                            val t1 = o1.timeToUnlockProgress
                            val t2 = o2.timeToUnlockProgress
                            // A null time sorts after any non-null time, and two null times count
                            // as equal.
                            if (t1 == null) {
                                if (t2 == null) 0 else 1
                            } else if (t2 == null) {
                                -1
                            } else {
                                val t1Value = t1.first
                                val t2Value = t2.first
                                when {
                                    t1Value < t2Value -> -1
                                    t1Value > t2Value -> 1
                                    else -> 0
                                }
                            }
                        }
                    }
                    else -> {
                        // This branch is reached only when both trophies are unlocked, and since
                        // sortedWith is stable they keep their incoming order.
                        0
                    }
                }
            }
            // A type whose list is null or empty gets no header and no entries.
            if (items != null && items.isNotEmpty()) {
                groupedItems.add(type)
                // Each group adds two entries: its type string, then a Pair of an empty string and
                // the sorted trophies.
                groupedItems.add(Pair("", items))
            }
        }

        adapter?.setItemList(groupedItems)
        // The whole list is redrawn at once; no per-item change notifications are sent.
        adapter?.notifyDataSetChanged()
    }

    companion object {

        fun newInstance(): TrophyListFragment {
            return TrophyListFragment()
        }
    }
}
