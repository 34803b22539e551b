package com.jaldevan.balthazar.android.ui.main.results.mixed

import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * Contract of the simple results list: the presenter loads the progressions of one content type
 * and drives the list through IView.
 */
interface SimpleResultsMvp {

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadData(contentType: ContentType)
    }

    interface IView : Mvp.IView {
        fun displayProgressBar()
        fun hideProgressBar()
        fun displayContentList()
        fun hideContentList()
        fun displayEmptyView(contentType: ContentType)
        fun displayResults(items: ArrayList<CategoryMemberProgression>, resultContentType: ContentType)
    }
}
