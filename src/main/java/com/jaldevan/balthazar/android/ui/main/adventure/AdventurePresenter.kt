/*
 * Loads the adventure's chapter progressions in the background and turns them into quiz items,
 * each carrying its stars and a lock flag. It then works out the unlocked level and compares it
 * with the level that AdventureLevelManager stores per library book. loadData fills the items and
 * lastQuizUnlocked fields, and the click handlers read them, so before a load finishes those
 * handlers see an empty list and level 1. Quiz clicks check the lock status before launching a
 * quiz or its results; quiz numbers are 1-based and reach the view as 0-based indices.
 */
package com.jaldevan.balthazar.android.ui.main.adventure

import androidx.core.util.Pair
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Rules of the adventure:
 * - quiz 1 is always reachable; quiz n+1 becomes reachable once quiz n is finished with at least
 *   one star;
 * - stars come from the finished chapter's score: 3 from 90 %, 2 from 70 %, 1 from 50 %, else 0;
 * - the level is the number of the last reachable quiz, 16 once the last quiz has a star. A level
 *   higher than the stored one is a level change; the story pages of the new level that were
 *   never shown are then shown.
 * - a quiz of a chapter the member has no access to opens the purchase dialog.
 */
class AdventurePresenter(
    private val analyticsManager: IAnalyticsManager,
    private val exerciseProgressionsService: ExerciseProgressionsService,
    private val libraryBookContentDatasource: ILibraryBookContentDatasource,
    private val libraryService: LibraryService,
    private val adventureLevelManager: AdventureLevelManager,
    private val contentLockedManager: ContentLockedManager
) : BaseCoroutinePresenter<AdventureMvp.IView>(), AdventureMvp.IPresenter {

    private var items: List<Pair<CategoryMemberProgression, Int>> = emptyList()
    private var lastQuizUnlocked: Int = 1

    override fun loadData(adventureCategory: Category?) {
        uiScope?.launch {
            val libraryBookId = libraryService.getMainContentLibraryBookId()
            // A failed background load is logged and treated as no chapters. The view then gets an
            // empty list, and the level works out to 1.
            val progressions = try {
                inBackground {
                    exerciseProgressionsService.getAdventureProgressionByChapter(libraryBookId, adventureCategory, null)
                        .values.take(MAX_QUIZ_COUNT)
                }
            } catch (e: Exception) {
                Timber.e("Could not load adventure progressions")
                emptyList()
            }

            // A quiz is locked unless every quiz before it has a star, and the flag is written
            // onto the progression object itself. For example, stars 3, 1, 0, 2 give locked false,
            // false, false, true.
            var previousReached = true
            val loadedItems = progressions.map { progression ->
                val stars = getStars(progression)
                progression.isLocked = !previousReached
                previousReached = previousReached && stars > 0
                Pair(progression, stars)
            }
            items = loadedItems

            // With stars 3, 1, 0, 2, three quizzes are reached, so the level is 3. An empty list
            // still gives 1 because of coerceAtLeast. Fifteen quizzes that all have stars keep
            // previousReached true and give 16.
            val reachedCount = loadedItems.count { !it.first.isLocked }.coerceAtLeast(1)
            lastQuizUnlocked = if (loadedItems.size == MAX_QUIZ_COUNT && previousReached) ADVENTURE_COMPLETED else reachedCount

            // Stored level and story page are both keyed by the library book id, with a null id
            // passed through orEmpty().
            val bookId = libraryBookId.orEmpty()
            // Only a higher level counts as a change, so a lower computed level never overwrites
            // the stored one.
            val levelChanged = lastQuizUnlocked > adventureLevelManager.getLastLevelUnlocked(bookId)
            val storyPage = adventureLevelManager.getLastStoryPageForLevel(lastQuizUnlocked)
            val storyDisplayable = storyPage > adventureLevelManager.getLastStoryPageDisplayed(bookId)
            if (levelChanged) {
                adventureLevelManager.setLastLevelUnlocked(lastQuizUnlocked, bookId)
            }

            // The list is shown first. The story page is recorded as shown and opened only when
            // the level rose and the page is newer than the last one shown; otherwise the view
            // only receives the storyDisplayable flag.
            view?.displayMixedQuizList(loadedItems, lastQuizUnlocked, levelChanged, storyDisplayable)
            if (levelChanged && storyDisplayable) {
                adventureLevelManager.setLastStoryPageDisplayed(storyPage, bookId)
                view?.displayStoryForLevelUnlocked(storyPage)
            }
        }
    }

    override fun onQuizClicked(chapterCategory: Category, quizNumber: Int, hasScore: Boolean) {
        // The lock check comes first, so a locked chapter opens the purchase dialog even when it
        // already has a score.
        if (ContentLockStatus.LOCKED == contentLockedManager.getCategoryLockedStatus(chapterCategory, ContentType.QUIZ)) {
            view?.displayPurchaseToUnlockedQuizDialog(libraryService.getProductVendorIdForCategory(chapterCategory))
            return
        }
        val exerciseId = getFirstExerciseId(chapterCategory)
        if (hasScore) {
            // A quiz that already has a score opens its results; quiz 3, for example, is index 2.
            view?.launchAdventureExerciseResults(chapterCategory, exerciseId, quizNumber - 1)
        } else {
            view?.launchAdventureExerciseQuiz(chapterCategory, exerciseId, quizNumber - 1)
        }
    }

    override fun onLockedQuizClicked(chapterCategory: Category, quizNumber: Int) {
        // quizNumber - 2 is the 0-based index of the previous quiz. For quiz 1, or before any
        // load, getOrNull gives null and the not-finished message is shown. A finished previous
        // quiz here must have 0 stars, hence the insufficient-score message.
        val previous = items.getOrNull(quizNumber - 2)?.first
        if (previous == null || !previous.isCategoryFinished) {
            view?.showPreviousQuizNotFinished()
        } else {
            view?.showPreviousQuizInsufficientScore()
        }
    }

    override fun onProgressionButtonClicked() {
        // Total stars over the loaded quizzes; for example, stars 3, 1, 0 give 4.
        view?.showProgression(items.sumOf { it.second }, lastQuizUnlocked)
    }

    override fun onStoryButtonClicked() {
        // Opens the stories at the last page of the current level, which is 16 once the adventure
        // is completed.
        view?.showStories(adventureLevelManager.getLastStoryPageForLevel(lastQuizUnlocked))
    }

    /**
     * The chapter's own first exercise, else the first exercise of its first subchapter holding
     * one (the chapter progression is measured on the same exercises).
     */
    private fun getFirstExerciseId(chapterCategory: Category): String? {
        // The chapter's direct children are checked first; subchapters are searched only when none
        // of them is an exercise.
        chapterCategory.childList.firstOrNull { ContentChildType.EXERCISE == it.type }?.let { return it.id }
        return libraryBookContentDatasource.getCategorySubcategories(chapterCategory)
            .firstNotNullOfOrNull { sub -> sub.childList.firstOrNull { ContentChildType.EXERCISE == it.type }?.id }
    }

    /**
     * An unfinished chapter has 0 stars whatever its score; a finished one at 72.5 gets 2.
     */
    private fun getStars(progression: CategoryMemberProgression): Int {
        if (!progression.isCategoryFinished) return 0
        val score = progression.scoreOver100
        return when {
            score.isNaN() -> 0
            score >= 90f -> 3
            score >= 70f -> 2
            score >= 50f -> 1
            else -> 0
        }
    }

    companion object {
        /**
         * The number of quizzes on the map; ADVENTURE_COMPLETED is one past the last quiz and
         * marks the completed adventure.
         */
        const val MAX_QUIZ_COUNT = 15
        const val ADVENTURE_COMPLETED = 16
    }
}
