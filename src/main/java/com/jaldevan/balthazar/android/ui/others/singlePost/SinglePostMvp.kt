/*
 * Contract of a single-post screen: loadPost takes a possibly null id, and the view sets title and
 * content and shows or hides a progress bar.
 */
package com.jaldevan.balthazar.android.ui.others.singlePost

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface SinglePostMvp {

    interface IView : Mvp.IView {
        fun setToolbarTitle(title: String?)
        fun setPostContent(content: String?)
        fun hideContent()
        fun displayProgressBar()
        fun hideProgressBar()
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadPost(postId: String?)
    }
}
