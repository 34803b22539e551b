/*
 * Declares the contract between a course screen and its presenter. The presenter receives screen
 * events and setup values through IPresenter, and drives the screen only through the display,
 * navigation and reporting calls on IView.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface CourseMvp {

    /**
     * An implementation must also satisfy the sharing and ad-redirect view contracts, so a
     * presenter can reach those through the same reference.
     */
    interface IView : Mvp.IView, ISharingView, IAdRedirectView {

        fun setToolbarTitle(title: String)
        /**
         * Both the parent category and the course list may be null.
         */
        fun displayCourseList(parentCategory: Category?, courseList: List<Post>?, locked: Boolean, productVendorId: String?)
        fun displayEmptyView()
        fun hideContentView()
        fun hideEmptyView()
        fun finishScreen()
        fun refreshOptionMenu()
        /**
         * A missing title is left empty in the email.
         */
        fun openEmailToReportContent(disciplineTitle: String?, chapterTitle: String?, postTitle: String?, libraryBookTitle: String?, userInfo: String?)
    }

    /**
     * Typed to IView through the Mvp generic parameter.
     */
    interface IPresenter : Mvp.IPresenter<IView> {

        /**
         * Either argument may be null.
         */
        fun setPostContentTypeAndPreselectedPostId(preselectedPostId: String?, postContentType: ContentType?)
        /**
         * Both ids may be null whatever the flag's value.
         */
        fun setFromQuestion(fromQuestion: Boolean, questionId: String?, quizSessionId: String?)
        fun loadCategoryById(categoryId: String)
        fun onCloseToolbarButtonClicked()
        fun canFavorite(): Boolean
        fun onCategoryReady(category: Category?)
        fun onFavoriteButtonClicked()
        fun onReportContentClicked()
        fun setCurrentPostSelected(postSelected: Post?)
        fun isCoachingTrackable(): Boolean
        fun isFavorite(): Boolean
        fun isReportContentAvailable(): Boolean
        fun onActivityBecameBackground()
        fun onActivityBecameForeground()
        fun onDestroy()
    }

}
