package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.list

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * Contract between the tablet list of a course's posts and its presenter.
 */
interface TabletCoursePostListMvp {

    interface IView : Mvp.IView {
        /**
         * Highlights the post at this position and shows it in the host's content pane.
         */
        fun onPostChapterSelected(position: Int, item: Post?)

        fun displayPostList(posts: List<Post>)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun onPostClicked(position: Int, item: Post?)

        /**
         * Null or empty posts display nothing.
         */
        fun loadCoursePosts(parentCategory: Category?, posts: List<Post>?)

        fun onActivityBecameForeground()
        fun onActivityBecameBackground()
        fun onViewDestroyed()
    }
}
