/*
 * Defines the about page contract: the presenter loads content for an optional category and hands
 * the view a toolbar setup and one mustache data item to render.
 */
package com.jaldevan.balthazar.android.ui.main.about

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData

/**
 * Contract between the about page and its presenter.
 */
interface AboutMvp {

    interface IView : Mvp.IView {
        fun setupToolbar(toolbarTitle: String?, displayUpArrow: Boolean)
        fun setContent(mustacheItem: BaseMustacheData)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadData(category: Category?)
    }
}
