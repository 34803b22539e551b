package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * The contract between one course page (a single post) and its presenter.
 */
interface SingleCourseMvp {

    interface IView : Mvp.IView, ISharingView, IAdRedirectView {
        /**
         * The course belongs to a chapter holding a quiz; the quiz button can be shown.
         */
        fun setQuizButtonAvailable(parentCategory: Category?)
        fun displayQuizButtonForParent()
        fun displayCustomerBannerFooter(disciplineCategoryWithIcon: CategoryWithIcon?)
        /**
         * Both values are null when the post could not be fetched.
         */
        fun displayCourseContent(title: String?, content: String?)
        fun displayTextToSpeechButton()
        /**
         * Keeps room below the content for a floating button that may appear later.
         */
        fun setHasFloatingButton()
        fun setPlayButtonMode()
        fun textToSpeechStarted()
        fun openSubChapterQuiz(quizCategory: Category)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun setParentCategory(category: Category?)
        fun loadCourse(postId: String?)
        fun startTextToSpeech()
        fun stopTextToSpeech()
        fun registerEvents()
        fun unregisterEvents()
        fun onQuizButtonClicked()
        fun onCustomerBannerClicked(disciplineCategoryWithIcon: CategoryWithIcon?)
        fun onShareButtonClicked()
    }
}
