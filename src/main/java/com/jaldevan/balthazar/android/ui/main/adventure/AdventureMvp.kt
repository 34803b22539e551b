package com.jaldevan.balthazar.android.ui.main.adventure

import androidx.core.util.Pair
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * Contract of the adventure map: one quiz per chapter of the adventure category, each with its
 * stars (0 to 3), unlocked one after the other.
 */
interface AdventureMvp {

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadData(adventureCategory: Category?)
        fun onQuizClicked(chapterCategory: Category, quizNumber: Int, hasScore: Boolean)
        fun onLockedQuizClicked(chapterCategory: Category, quizNumber: Int)
        fun onProgressionButtonClicked()
        fun onStoryButtonClicked()
    }

    interface IView : Mvp.IView {
        /**
         * items: per quiz its chapter progression (isLocked false once the quiz is reachable) and
         * its stars; scrollToQuiz: 1-based number of the last unlocked quiz, 16 once the
         * adventure is completed.
         */
        fun displayMixedQuizList(items: List<Pair<CategoryMemberProgression, Int>>, scrollToQuiz: Int,
                                 levelChanged: Boolean, storyDisplayable: Boolean)
        fun showProgression(userStarsCount: Int, lastQuizUnlocked: Int)
        fun launchAdventureExerciseQuiz(chapterCategory: Category?, exerciseId: String?, index: Int)
        fun launchAdventureExerciseResults(chapterCategory: Category, exerciseId: String?, index: Int)
        fun displayPurchaseToUnlockedQuizDialog(productVendorIdForCategory: String?)
        fun showStories(toStoryPage: Int)
        fun displayStoryForLevelUnlocked(toStoryPage: Int)
        fun onLevelChanged(lastQuizUnlocked: Int)
        fun showPreviousQuizNotFinished()
        fun showPreviousQuizInsufficientScore()
        fun displayErrorView()
    }
}
