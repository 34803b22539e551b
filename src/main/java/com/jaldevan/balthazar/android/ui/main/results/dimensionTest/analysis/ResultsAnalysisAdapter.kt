/*
 * Supplies the results analysis list with one row per analysis message paired with its media. The
 * adapter has no binding logic of its own: it hands the presenter and the job-content flag to
 * ResultsAnalysisItemViewHolder.newInstance, which picks the row layout from that flag.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest.analysis

import android.view.ViewGroup
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestAnalysisMessage
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.ResultsAnalysisMvp

class ResultsAnalysisAdapter(private val presenter: ResultsAnalysisMvp.IPresenter,val insideJobContent : Boolean) : BaseListAdapter<BaseListViewHolder<Pair<ApiTestAnalysisMessage, MediaWithFile>>, Pair<ApiTestAnalysisMessage, MediaWithFile>>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<Pair<ApiTestAnalysisMessage, MediaWithFile>> {
        val context = parent.context
        // Every view type gets the same holder kind, since viewType is ignored.
        return ResultsAnalysisItemViewHolder.newInstance(context, parent, presenter,insideJobContent)
    }
}
