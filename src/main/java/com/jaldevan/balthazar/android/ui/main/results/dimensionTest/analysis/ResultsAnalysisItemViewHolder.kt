/*
 * Binds one analysis message and its optional media to a list row. The row shows the title, an
 * icon only when the media file exists, and the message comment rendered in a web view.
 * newInstance inflates one of two layouts according to the job-content flag and looks up the three
 * child views. Update skips any of those views that a layout lacks.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest.analysis

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestAnalysisMessage
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.ResultsAnalysisMvp

class ResultsAnalysisItemViewHolder(itemView: View, presenter: ResultsAnalysisMvp.IPresenter) :
    BaseListViewHolder<Pair<ApiTestAnalysisMessage, MediaWithFile?>?>(itemView) {

    companion object {
        fun newInstance(
            context: Context,
            parent: ViewGroup,
            presenter: ResultsAnalysisMvp.IPresenter,
            insideJobContent: Boolean,
        ): ResultsAnalysisItemViewHolder {

            // Inflate the job layout when shown inside job content
            val view = if (insideJobContent) {
                // Job-content row layout; the one below is used everywhere else.
                LayoutInflater.from(context).inflate(R.layout.item_result_analysis_job, parent, false)
            } else {
                LayoutInflater.from(context).inflate(R.layout.item_result_analysis, parent, false)
            }

            // The view fields are set after construction. A holder built directly through the
            // constructor keeps them null, and update then changes nothing.
            return ResultsAnalysisItemViewHolder(view,presenter).apply {
                txtTitle = view.findViewById(R.id.txt_title)
                icon =  view.findViewById(R.id.icon)
                contentWebView =  view.findViewById(R.id.content_web_view)
            }
        }
    }


    private var txtTitle: TextView? = null
    private var icon: MediaImageView? = null
    private var contentWebView: BalthazarWebView? = null


    override fun update(
        position: Int,
        item: Pair<ApiTestAnalysisMessage, MediaWithFile?>?,
    ) {
        // A null item leaves the row showing whatever it last displayed.
        if (item == null) {
            return
        }

        txtTitle?.text = item.first.title

        if (icon != null) {
            // A null media entry and a missing file both take the else branch.
            if (item.second?.isFileExists() == true) {
                icon?.visibility = View.VISIBLE
                icon?.setMediaWithFile(item.second)
            } else {
                icon?.visibility = View.GONE
                // Resource 0 clears the image so a recycled row does not keep the previous item's
                // icon.
                icon?.setImageResource(0)
            }
        }

        // Unlike the fragment's post content, the comment is rendered without a theme colour
        // argument.
        val data = SimpleMustacheData("", item.first.comment)
        contentWebView?.loadMustacheTemplate(BalthazarWebViewTemplate.COURSE, data)
    }
}
