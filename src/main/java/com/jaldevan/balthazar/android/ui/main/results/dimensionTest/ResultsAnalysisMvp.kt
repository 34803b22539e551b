/*
 * The presenter is handed a post, which may be null, and answers through the view with the post
 * text, a progress call and then the message-media pairs.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestAnalysisMessage
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * Contract of the dimension test analysis: one message (with its media) per analysed criterion.
 */
interface ResultsAnalysisMvp {

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadResultsForPost(post: Post?)
    }

    interface IView : Mvp.IView {
        fun displayPostContent(content: String?)
        fun displayProgress()
        fun displayResults(messagesList: MutableList<Pair<ApiTestAnalysisMessage, MediaWithFile>>)
    }
}
