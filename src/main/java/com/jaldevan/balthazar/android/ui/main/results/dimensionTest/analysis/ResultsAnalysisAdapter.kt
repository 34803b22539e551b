package com.jaldevan.balthazar.android.ui.main.results.dimensionTest.analysis

import android.view.ViewGroup
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestAnalysisMessage
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.ResultsAnalysisMvp

class ResultsAnalysisAdapter(private val presenter: ResultsAnalysisMvp.IPresenter,val insideJobContent : Boolean) : BaseListAdapter<BaseListViewHolder<Pair<ApiTestAnalysisMessage, MediaWithFile>>, Pair<ApiTestAnalysisMessage, MediaWithFile>>() {
    /**
     * The view holder is typed for a nullable pair with a nullable media, so it is cast to this
     * adapter's non-null item type. Generics are erased, so the cast is not checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<Pair<ApiTestAnalysisMessage, MediaWithFile>> {
        val context = parent.context
        // insideJobContent picks the layout for every row, and viewType is ignored.
        return ResultsAnalysisItemViewHolder.newInstance(context, parent, presenter,insideJobContent) as BaseListViewHolder<Pair<ApiTestAnalysisMessage, MediaWithFile>>
    }
}
