package com.jaldevan.balthazar.android.adaptive.service.adaptive

import com.jaldevan.balthazar.android.adaptive.database.DBAdaptiveManager
import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.network.IAdaptiveNetworkService
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResultBuilder
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import java.util.Date

/**
 * App event type of a finished exercise, whose date is the chapter's last quiz date.
 */
private const val EVENT_TYPE_EXERCISE_ENDED = "exerciseEnded"

/**
 * Keeps the member's adaptive value of each chapter up to date: completion and average grade from
 * the chapter's exercise progressions, date of the last finished quiz, and date and rank of the
 * last recommendation. Every change is stored as not synced, to be sent by
 * syncPendingMemberAdaptiveValues or by the member data synchronization.
 */
internal class AdaptiveMemberValueManager(
    private val exerciseProgressionsService: ExerciseProgressionsService,
    private val lbContentDatasource: ILibraryBookContentDatasource,
    private val dbAdaptiveManager: DBAdaptiveManager,
    private val appEventsService: AppEventsService,
    private val adaptiveNetworkService: IAdaptiveNetworkService
) {

    fun getMemberAdaptiveValueForChapter(chapterCategoryId: String?): MemberAdaptiveValue? {
        return dbAdaptiveManager.getMemberAdaptiveValue(chapterCategoryId)
    }

    /**
     * The stored value, else a new one built from the chapter's progression and stored. Null when
     * the chapter is unknown.
     */
    fun getMemberAdaptiveValueForChapterInitialized(chapterCategoryId: String): MemberAdaptiveValue? {
        getMemberAdaptiveValueForChapter(chapterCategoryId)?.let { return it }
        val chapterCategory = lbContentDatasource.getCategoryById(chapterCategoryId) ?: return null
        return dbAdaptiveManager.storeMemberAdaptiveValue(buildMemberAdaptiveValue(chapterCategory))
    }

    /**
     * Creates the chapter's value when the member has no value for it yet but already finished at
     * least one of its quizzes, e.g. before installing the app. Does nothing otherwise.
     */
    fun initMemberAdaptiveValueForQuizzesAlreadyFinished(chapterCategory: Category) {
        if (getMemberAdaptiveValueForChapter(chapterCategory.id) != null) {
            return
        }
        val progression = getChapterProgression(chapterCategory) ?: return
        if (progression.childrenExercicesProgressions.any { it.isFinished() }) {
            dbAdaptiveManager.storeMemberAdaptiveValue(buildMemberAdaptiveValue(chapterCategory, progression))
        }
    }

    /**
     * Recomputes completion and average grade of the chapter, creating its value when missing.
     * With quizJustFinished the last quiz date becomes now.
     */
    fun updateMemberAdaptiveValueCompletionAndScore(chapterCategory: Category, quizJustFinished: Boolean) {
        val progression = getChapterProgression(chapterCategory)
        val value = getMemberAdaptiveValueForChapter(chapterCategory.id)
            ?: MemberAdaptiveValue(chapterCategoryId = chapterCategory.id)
        value.chapterCompletion = getCompletion(progression)
        value.chapterAverageGrade = getAverageGrade(progression)
        if (quizJustFinished) {
            value.lastAppEventQuizDate = Date()
        }
        value.isSynced = false
        dbAdaptiveManager.storeMemberAdaptiveValue(value)
    }

    /**
     * Records that the chapter was just recommended at the given rank (0 for the first
     * recommendation): chapterRankingScore is 1 / (rank + 1). A null id does nothing.
     */
    fun onChapterRecommended(chapterCategoryId: String?, chapterCategory: Category?, rank: Int) {
        chapterCategoryId ?: return
        val value = getMemberAdaptiveValueForChapter(chapterCategoryId)
            ?: chapterCategory?.let { buildMemberAdaptiveValue(it) }
            ?: MemberAdaptiveValue(chapterCategoryId = chapterCategoryId)
        value.lastRecommendationDate = Date()
        value.chapterRankingScore = 1f / (rank.coerceAtLeast(0) + 1)
        value.isSynced = false
        dbAdaptiveManager.storeMemberAdaptiveValue(value)
    }

    /**
     * Sends the values not synced yet and marks them synced on success. With nothing to send the
     * callback succeeds at once.
     */
    fun syncPendingMemberAdaptiveValues(callback: NetworkCallback<Void?>) {
        val valuesToSync = dbAdaptiveManager.getMemberAdaptiveValuesToSync()
        if (valuesToSync.isEmpty()) {
            callback.onSuccess(null)
            return
        }
        adaptiveNetworkService.postMemberAdaptiveValuesList(valuesToSync, object : NetworkCallback<Void> {
            override fun onSuccess(response: Void?) {
                dbAdaptiveManager.onMemberAdaptiveValuesSynchronized(valuesToSync.map { it.objectId })
                callback.onSuccess(null)
            }

            override fun onError(error: Error) {
                callback.onError(error)
            }
        })
    }

    private fun getChapterProgression(chapterCategory: Category): CategoryMemberProgression? {
        return AdaptiveResultBuilder.getChapterProgression(exerciseProgressionsService, lbContentDatasource, chapterCategory.id ?: return null)
    }

    /**
     * A new, not synced value; its last quiz date is the date of the latest exerciseEnded event of
     * the chapter's exercises, if any.
     */
    private fun buildMemberAdaptiveValue(chapterCategory: Category, progression: CategoryMemberProgression? = getChapterProgression(chapterCategory)): MemberAdaptiveValue {
        val lastQuizDate = lbContentDatasource.getCategoryExercisesChildren(chapterCategory)
            .flatMap { appEventsService.getAppEventsByTypeAndContentId(EVENT_TYPE_EXERCISE_ENDED, it.id) }
            .mapNotNull { it.eventDate }
            .maxOrNull()
        return MemberAdaptiveValue(
            chapterCategoryId = chapterCategory.id,
            chapterCompletion = getCompletion(progression),
            chapterAverageGrade = getAverageGrade(progression),
            lastAppEventQuizDate = lastQuizDate
        )
    }

    /**
     * Share of the chapter's exercises finished, from 0 to 1; null without progression.
     */
    private fun getCompletion(progression: CategoryMemberProgression?): Float? {
        val exercises = progression?.childrenExercicesProgressions ?: return null
        if (exercises.isEmpty()) {
            return null
        }
        return exercises.count { it.isFinished() }.toFloat() / exercises.size
    }

    /**
     * Average score (0 to 1) of the finished exercises; null when none is finished.
     */
    private fun getAverageGrade(progression: CategoryMemberProgression?): Float? {
        val finished = progression?.childrenExercicesProgressions?.filter { it.isFinished() }.orEmpty()
        if (finished.isEmpty()) {
            return null
        }
        return finished.map { it.score }.average().toFloat()
    }
}
