package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import com.jaldevan.balthazar.android.content.model.Dimension
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * Contract of the dimension test domains: scores by sphere name, split into top, others and worst.
 */
interface ResultsDomainsMvp {

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadResultsForPost(post: Post?)
    }

    interface IView : Mvp.IView {
        fun displayPostContent(content: String?)
        fun displayProgress()
        fun displayResults(topScores: Map<String, Float>,
                           otherScores: Map<String, Float>,
                           worstScores: Map<String, Float>,
                           dimensionsSortedByScore: List<Map.Entry<Dimension, Int>>?)
    }
}
