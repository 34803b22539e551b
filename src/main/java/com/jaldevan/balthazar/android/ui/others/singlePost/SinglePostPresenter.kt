/*
 * Loads a post for the view. Progress is shown and content hidden first. The post then comes from
 * the datasource's getPost if it returns one, or else is requested through fetchPost with a
 * callback.
 */
package com.jaldevan.balthazar.android.ui.others.singlePost

import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class SinglePostPresenter(private val contentDatasource: ILibraryBookContentDatasource) :
    BasePresenter<SinglePostMvp.IView>(), SinglePostMvp.IPresenter {

  // region [IPresenter] implementation
  override fun loadPost(postId: String?) {
    view?.displayProgressBar()
    view?.hideContent()

    val post = contentDatasource.getPost(postId)
    if (post != null) {
      onGetCourseCompleted(post)
    } else {
      contentDatasource.fetchPost(postId, { post -> onGetCourseCompleted(post) }, false, false, null)
    }
  }
  // endregion


  // region Helpers
  private fun onGetCourseCompleted(post: Post?) {
    view?.hideProgressBar()
    // A null post hides the progress bar but leaves the content hidden, with no title set.
    if (post != null) {
      view?.setToolbarTitle(post.title)
      view?.setPostContent(post.content)
    }
  }
  // endregion
}
