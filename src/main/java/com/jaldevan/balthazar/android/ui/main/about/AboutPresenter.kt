/*
 * Loads the first child post of a Category from the datasource and pushes its title and content to
 * the view. A null category or a missing post leaves the view untouched, and null fields become
 * empty strings.
 */
package com.jaldevan.balthazar.android.ui.main.about

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData

class AboutPresenter(private val libraryBookContentDatasource: ILibraryBookContentDatasource) : BaseCoroutinePresenter<AboutMvp.IView>(), AboutMvp.IPresenter {

    override fun loadData(category: Category?) {
        category ?: return
        val post = libraryBookContentDatasource.getCategoryPostChildren(category).firstOrNull() ?: return
        view?.setupToolbar(post.title ?: "", true)
        view?.setContent(SimpleMustacheData(null, post.content ?: ""))
    }

}
