/*
 * Acts as the single entry point for adaptive recommendations and gates its calls on two checks
 * from AdaptiveConfigurationService: a feature flag for showing recommendations, and an unlock
 * state for the member. Synchronization callers get adaptive steps appended to their lists. When
 * the gates are closed, they get those steps' ids appended for invalidation instead.
 * Recommendation queries first seed member adaptive values for finished quizzes, then have
 * AdaptiveResultBuilder build a result, then fill chapter scores from exercise progressions and
 * record the recommended chapters through AdaptiveMemberValueManager. Event creators delegate to
 * AdaptiveAppEventManager, and the helpers are built lazily, so they can reference each other
 * whatever their declaration order.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive

import android.content.Context
import android.content.SharedPreferences

import com.jaldevan.balthazar.android.adaptive.database.DBAdaptiveManager
import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.network.AdaptiveNetworkService
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendationsOrigin
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResult
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResultBuilder
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestCategoryRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChallengeRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChapterRecommended
import com.jaldevan.balthazar.android.adaptive.synchronization.AdaptiveNextStepsSynchronizationStep
import com.jaldevan.balthazar.android.adaptive.synchronization.CategoryAdaptiveSynchronizationStep
import com.jaldevan.balthazar.android.adaptive.synchronization.ExerciseAdaptiveSynchronizationStep
import com.jaldevan.balthazar.android.adaptive.synchronization.MediaAdaptiveSynchronizationStep
import com.jaldevan.balthazar.android.adaptive.synchronization.MediaExercisesAdaptiveSynchronizationStep
import com.jaldevan.balthazar.android.adaptive.synchronization.MemberAdaptiveValuesSynchronizationStep
import com.jaldevan.balthazar.android.adaptive.synchronization.PostAdaptiveSynchronizationStep
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.content.synchronization.ContentDatabaseCleaningStep
import com.jaldevan.balthazar.android.content.synchronization.ShouldSyncContentSynchronizationStep
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepDateManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseMediaSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import timber.log.Timber

/**
 * Service for the adaptive feature, to manage all entry points (events, synchro, database, etc) and its specific data
 */
internal class AdaptiveService private constructor(
    context: Context,
    private val userSessionManager: UserSessionManager,
    private val networkManager: NetworkManager,
    private val exerciseProgressionsService: ExerciseProgressionsService,
    private val lbContentDatasource: ILibraryBookContentDatasource,
    private val contentDatabaseManager: IContentManager,
    private val appEventsService: AppEventsService
) : IAdaptiveService {


    /**
     * Holds one instance for the process, shared by every caller of getInstance.
     */
    companion object {
        @Volatile
        private var sInstance: AdaptiveService? = null

        /**
         * Synchronized on the companion so that two concurrent first calls cannot both construct
         * an instance. Only the first call's arguments are used, and later calls get the stored
         * instance whatever they pass.
         */
        @Synchronized
        fun getInstance(context: Context,
                        userSessionManager: UserSessionManager,
                        networkManager: NetworkManager,
                        exerciseProgressionsService: ExerciseProgressionsService,
                        lbContentDatasource: ILibraryBookContentDatasource,
                        dbStorageManager: IContentManager,
                        appEventManager: AppEventsService): AdaptiveService {
            // The application context is handed to the constructor rather than the caller's
            // context, so an activity passed in is not kept by the singleton.
            return sInstance
                ?: AdaptiveService(
                    context.applicationContext,
                    userSessionManager,
                    networkManager,
                    exerciseProgressionsService,
                    lbContentDatasource,
                    dbStorageManager,
                    appEventManager
                ).also { sInstance = it }
        }
    }


    /**
     * Built on first use; the lambda captures the constructor's context parameter, which
     * getInstance already turned into the application context.
     */
    private val dbAdaptiveManager: DBAdaptiveManager by lazy {
        DBAdaptiveManager.getInstance(
            context.applicationContext,
            userSessionManager
        )
    }

    /**
     * Uses adaptiveNetworkService, which is declared below. Both are lazy, so the network service
     * is simply created on first access of this manager.
     */
    private val memberAdaptiveManager: AdaptiveMemberValueManager by lazy {
        AdaptiveMemberValueManager(
            exerciseProgressionsService,
            lbContentDatasource,
            dbAdaptiveManager,
            appEventsService,
            adaptiveNetworkService
        )
    }

    /**
     * Shared by the member value manager and the next-steps and member-value synchronization
     * steps.
     */
    private val adaptiveNetworkService: AdaptiveNetworkService by lazy {
        AdaptiveNetworkService(userSessionManager, networkManager)
    }

    /**
     * Source of both gates (isAdaptiveUnlocked and isAdaptiveFeatureFlagEnabled) and of the
     * configuration handed to the result builder.
     */
    private val adaptiveConfigurationService: AdaptiveConfigurationService by lazy {
        AdaptiveConfigurationService(userSessionManager)
    }

    /**
     * Builds the adaptive app events and adds adaptive data to other events for addDataToAppEvent.
     */
    private val adaptiveEventService: AdaptiveAppEventManager by lazy {
        AdaptiveAppEventManager(userSessionManager, appEventsService)
    }

    /**
     * Registers this instance with appEventsService as a data-module event modifier during
     * construction. The helpers used later are all lazy, so none of them is needed at this point.
     */
    init {
        appEventsService.addDataModuleAppEventModifier(this)
    }

    /**
     * Delegates to the adaptive database only; contentDatabaseManager is not called here.
     */
    override fun deleteStoredData() {
        dbAdaptiveManager.deleteStoredData()
    }

    /**
     * Unlock gate; it guards member values, user-data and media synchronization, content
     * synchronization and event creation.
     */
    override fun isAdaptiveUnlockedForMember(): Boolean {
        return adaptiveConfigurationService.isAdaptiveUnlocked()
    }

    /**
     * Display gate; it guards recommendation queries and the next-steps step. Content
     * synchronization needs both this gate and the unlock gate.
     */
    private fun isAdaptiveRecommendationDisplayedForMember(): Boolean {
        return adaptiveConfigurationService.isAdaptiveFeatureFlagEnabled()
    }

    /**
     * Re-read from the configuration service on every access; each builder call below reads it
     * once.
     */
    val adaptiveConfiguration get() = adaptiveConfigurationService.getAdaptiveConfiguration()

    /**
     * Yields "adaptive", the id the synchronization steps use, only while unlocked. Background
     * media steps built from it therefore use the same id as the content steps.
     */
    override fun getAdaptiveContentLibraryBookId(): String {
        return if (isAdaptiveUnlockedForMember()) "adaptive" else ""
    }

    /**
     * Traced by case. With the flag off, nothing is added and all eight step ids are queued for
     * invalidation. With the flag on but locked, only the next-steps step is added and the other
     * seven ids are queued. With the flag on and unlocked in the foreground, seven steps are
     * added: next steps, the five content steps and the cleaning step. In the background, next
     * steps, the ShouldSync step (only if a content step is due) and the cleaning step are added,
     * giving two or three steps.
     */
    override fun addSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        mainUserContentId: String?,
        listener: SynchronizationStepListener?,
        inBackground: Boolean,
        stepIdsToInvalidate: List<String>?,
        sharedPreferences: SharedPreferences,
        lastSynchronizationDateStepsManager: ISynchronizationStepDateManager
    ) {
        // Every step is built before branching, even when it ends up unused, because the locked
        // branches need each step's stepId.
        val adaptiveNextStepsSynchronizationStep = AdaptiveNextStepsSynchronizationStep(
            listener,
            adaptiveNetworkService,
            dbAdaptiveManager,
            isAdaptiveRecommendationDisplayedForMember()
        )
        // The content steps and the cleaning step all use the literal "adaptive" library book id.
        val categoryAdaptiveSynchronizationStep = CategoryAdaptiveSynchronizationStep(
            listener,
            networkManager,
            contentDatabaseManager,
            "adaptive"
        )
        val postAdaptiveSynchronizationStep = PostAdaptiveSynchronizationStep(
            listener,
            networkManager,
            contentDatabaseManager,
            "adaptive"
        )
        val exerciseAdaptiveSynchronizationStep = ExerciseAdaptiveSynchronizationStep(
            listener,
            networkManager,
            contentDatabaseManager,
            "adaptive"
        )
        // The media mode follows inBackground: background main versus foreground main
        // synchronization.
        val mediaExercisesAdaptiveSynchronizationStep = MediaExercisesAdaptiveSynchronizationStep(
            listener,
            networkManager,
            contentDatabaseManager,
            "adaptive",
            if (inBackground) BaseMediaSynchronizationStep.MODE_BACKGROUND_MAIN_SYNCHRONIZATION else BaseMediaSynchronizationStep.MODE_FOREGROUND_MAIN_SYNCHRONIZATION
        )
        val mediaAdaptiveSynchronizationStep = MediaAdaptiveSynchronizationStep(
            listener,
            networkManager,
            contentDatabaseManager,
            "adaptive",
            if (inBackground) BaseMediaSynchronizationStep.MODE_BACKGROUND_MAIN_SYNCHRONIZATION else BaseMediaSynchronizationStep.MODE_FOREGROUND_MAIN_SYNCHRONIZATION
        )
        val adaptiveCleanStep = ContentDatabaseCleaningStep(
            listener,
            "adaptive",
            contentDatabaseManager
        )
        // A foreground sync appends these steps in this order: categories, posts, exercises,
        // exercise medias, medias.
        val adaptiveContentStepList = listOf<BaseSynchronizationStep>(
            categoryAdaptiveSynchronizationStep,
            postAdaptiveSynchronizationStep,
            exerciseAdaptiveSynchronizationStep,
            mediaExercisesAdaptiveSynchronizationStep,
            mediaAdaptiveSynchronizationStep
        )
        // Receives the same five step instances as the list above, along with mainUserContentId
        // and true. In background syncs it is appended instead of the five content steps.
        val shouldSyncContentSynchronizationStep = ShouldSyncContentSynchronizationStep(
            listener,
            networkManager,
            sharedPreferences,
            lastSynchronizationDateStepsManager,
            mainUserContentId,
            true,
            categoryAdaptiveSynchronizationStep,
            postAdaptiveSynchronizationStep,
            exerciseAdaptiveSynchronizationStep,
            mediaExercisesAdaptiveSynchronizationStep,
            mediaAdaptiveSynchronizationStep
        )

        // Only the display flag decides whether anything is added; the unlock gate is checked
        // inside.
        if ( isAdaptiveRecommendationDisplayedForMember() ) {
            synchroStepList?.add( adaptiveNextStepsSynchronizationStep )

            // True when at least one content step is due according to
            // lastSynchronizationDateStepsManager. It is read only in the background branch.
            val isContentSynchronizationNeeded = adaptiveContentStepList.filter { lastSynchronizationDateStepsManager.isSynchronizationNeededForStep(it) }.isNotEmpty()
            if (isAdaptiveUnlockedForMember()) {
                if (inBackground) {
                    // If synchronisation is needed, launch steps
                    if (isContentSynchronizationNeeded) {
                        synchroStepList?.add(shouldSyncContentSynchronizationStep)
                    }
                } else synchroStepList?.addAll(adaptiveContentStepList)
                // The cleaning step is appended after the content steps on both paths, even when
                // the background path added no content step.
                synchroStepList?.add(adaptiveCleanStep)
            } else {
                // reset timestamp (if it has been set or not); the synchronization service hands in
                // a mutable list, which collects the ids to invalidate
                (stepIdsToInvalidate as? MutableList<String>)?.addAll((adaptiveContentStepList + adaptiveCleanStep + shouldSyncContentSynchronizationStep).map { it.stepId } )
            }
        } else  {
            // reset timestamp (if it has been set or not)
            (stepIdsToInvalidate as? MutableList<String>)?.addAll((adaptiveContentStepList + adaptiveCleanStep + shouldSyncContentSynchronizationStep + adaptiveNextStepsSynchronizationStep).map { it.stepId } )
        }
    }

    /**
     * Only unlocked members get the file-mode media steps, and a null list skips them too. Unlike
     * the main sync, the display flag is not checked here. Inside this branch
     * getAdaptiveContentLibraryBookId returns "adaptive", which matches the main sync.
     */
    override fun addMediasBackgroundSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        listener: SynchronizationStepListener?
    ) {
        if (isAdaptiveUnlockedForMember() && null != synchroStepList) {
            synchroStepList.add(
                MediaExercisesAdaptiveSynchronizationStep(
                    listener,
                    networkManager,
                    contentDatabaseManager,
                    getAdaptiveContentLibraryBookId(),
                    BaseMediaSynchronizationStep.MODE_BACKGROUND_FILES_SYNCHRONIZATION
                )
            )
            synchroStepList.add(
                MediaAdaptiveSynchronizationStep(
                    listener,
                    networkManager,
                    contentDatabaseManager,
                    getAdaptiveContentLibraryBookId(),
                    BaseMediaSynchronizationStep.MODE_BACKGROUND_FILES_SYNCHRONIZATION
                )
            )
        }
    }

    /**
     * Appends member value synchronization for unlocked members and forwards getDataAfterPost
     * unchanged; the display flag is not checked.
     */
    override fun addUserDataSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        listener: SynchronizationStepListener?,
        getDataAfterPost: Boolean
    ) {
        if (isAdaptiveUnlockedForMember() && synchroStepList != null) {
            synchroStepList.add(
                MemberAdaptiveValuesSynchronizationStep(
                    listener,
                    adaptiveNetworkService,
                    dbAdaptiveManager,
                    getDataAfterPost
                )
            )
        }
    }


    /**
     * Returns null while the display flag is off, without reading the database.
     */
    override fun getAdaptiveNextForChapterCategory(categoryId: String?): ApiAdaptiveChapter? {
        return if (isAdaptiveRecommendationDisplayedForMember()) {
            dbAdaptiveManager.getAdaptiveNextForCategory(categoryId)
        } else {
            null
        }
    }

    /**
     * A null chapter id or a locked feature gives null. initIfEmpty selects
     * getMemberAdaptiveValueForChapterInitialized instead of the plain lookup.
     */
    override fun getMemberAdaptiveValue(chapterCategoryId: String?, initIfEmpty: Boolean): MemberAdaptiveValue? {
        return if (isAdaptiveUnlockedForMember() && chapterCategoryId != null) {
            if (initIfEmpty) {
                memberAdaptiveManager.getMemberAdaptiveValueForChapterInitialized(chapterCategoryId)
            } else {
                memberAdaptiveManager.getMemberAdaptiveValueForChapter(chapterCategoryId)
            }
        } else {
            return null
        }
    }

    /**
     * A finished quiz always updates the chapter's value, with true as the second argument.
     */
    override fun onQuizFinishedInChapter(parentChapterCategory: Category?) {
        if (isAdaptiveUnlockedForMember() && parentChapterCategory != null) {
            memberAdaptiveManager.updateMemberAdaptiveValueCompletionAndScore(
                parentChapterCategory,
                true
            )
        }
    }

    /**
     * A retry updates the value, with false, only when the chapter already has one. With no stored
     * value, a retry changes nothing.
     */
    override fun refreshMemberAdaptiveValueAfterQuizRetryInChapter(parentChapterCategory: Category?) {
        if (isAdaptiveUnlockedForMember() && parentChapterCategory != null) {
            if (memberAdaptiveManager.getMemberAdaptiveValueForChapter(parentChapterCategory.id) != null) {
                memberAdaptiveManager.updateMemberAdaptiveValueCompletionAndScore(
                    parentChapterCategory,
                    false
                )
            }
        }
    }

    /**
     * Builds a full result only to test it. It answers true when the result has a level group and
     * at least one recommendation for the user's level. The result is then dropped without
     * completeAdaptiveResult, so no scores are filled and no chapters are recorded as recommended.
     */
    override fun isAdaptiveRecommendationAvailableForExercise(parentCategory: Category?, exerciseId: String?,  insideChapterPath: Boolean): Boolean {
        if (isAdaptiveRecommendationDisplayedForMember() && parentCategory != null) {
            memberAdaptiveManager.initMemberAdaptiveValueForQuizzesAlreadyFinished(parentCategory) // needed if install of the app after the quizzes of the chapter already finished

            val currentAdaptiveResult = AdaptiveResultBuilder.buildAdaptiveResultAfterExercise(
                this,
                appEventsService,
                lbContentDatasource,
                exerciseProgressionsService,
                parentCategory,
                exerciseId,
                adaptiveConfiguration,
                insideChapterPath
            )

            // The levelGroup null check also proves currentAdaptiveResult is non-null, which
            // allows the plain access on the right side.
            return currentAdaptiveResult?.levelGroup != null && currentAdaptiveResult.topBestRecommendationsForUserLevel.isNotEmpty()
        }
        return false
    }

    /**
     * No unlock or flag check happens here, so the build runs whatever the gates say.
     */
    override fun getAdaptiveResultForExercise(
        parentCategory: Category,
        exerciseId: String?,
        insideChapterPath: Boolean,
        debugSyncMemberAdaptiveValuesEnabled: Boolean,
        forDebugDisplay: Boolean
    ): AdaptiveResult? {
        memberAdaptiveManager.initMemberAdaptiveValueForQuizzesAlreadyFinished(parentCategory) // needed if install of the app after the quizzes of the chapter already finished

        val adaptiveResult = AdaptiveResultBuilder.buildAdaptiveResultAfterExercise(
            this,
            appEventsService,
            lbContentDatasource,
            exerciseProgressionsService,
            parentCategory,
            exerciseId,
            adaptiveConfiguration,
            insideChapterPath
        )

        // forDebugDisplay is passed as isNotFullAdaptiveDisplay. When it is true, scores are
        // filled but no chapter is recorded as recommended.
        completeAdaptiveResult(adaptiveResult, forDebugDisplay, debugSyncMemberAdaptiveValuesEnabled)

        return adaptiveResult
    }

    /**
     * Runs in two phases. First it fills completion and score into every recommendation from all
     * levels. Then, unless the display is partial, it records the recommendations through
     * doUpdateMemberAdaptiveForChaptersRecommanded.
     */
    private fun completeAdaptiveResult(
        adaptiveResult: AdaptiveResult?,
        isNotFullAdaptiveDisplay: Boolean,
        debugSyncMemberAdaptiveValuesEnabled: Boolean
    ) {
        // A null result skips filling, and the recording below then finds nothing to update.
        adaptiveResult?.topBestRecommendationsFromAllLevels?.forEach { bestChapterRecommended ->
            completeBestChapterRecommendedForScore(bestChapterRecommended)
        }

        if (!isNotFullAdaptiveDisplay) {
            // With the debug flag set, recording waits for the push of pending member values. It
            // runs from the callback whether the push succeeds or fails, so its timing follows
            // that callback.
            if (debugSyncMemberAdaptiveValuesEnabled) {
                Timber.i("Sending pending MemberAdaptiveValues to backend")
                memberAdaptiveManager.syncPendingMemberAdaptiveValues(object: NetworkCallback<Void?> {
                    override fun onSuccess(response: Void?) {
                        // Passing levelGroup makes the update use
                        // getTopBestRecommendationsForLevel for that group. Only a null group
                        // falls back to topBestRecommendationsForUserLevel.
                        doUpdateMemberAdaptiveForChaptersRecommanded(adaptiveResult, adaptiveResult?.levelGroup)
                    }

                    override fun onError(error: Error) {
                        Timber.e("Error sending pending MemberAdaptiveValues")
                        doUpdateMemberAdaptiveForChaptersRecommanded(adaptiveResult, adaptiveResult?.levelGroup)
                    }
                })
            } else doUpdateMemberAdaptiveForChaptersRecommanded(adaptiveResult, adaptiveResult?.levelGroup)
        }
    }


    /**
     * Makes the same test as the exercise version, but through buildAdaptiveResultForChapter. It
     * passes false where getAdaptiveResultForChapter passes true, and the result is discarded.
     */
    override fun isAdaptiveRecommendationAvailableForChapter(
        parentCategory: Category?,
        insideChapterPath: Boolean,
        origin: AdaptiveRecommendationsOrigin?
    ): Boolean {
        if (isAdaptiveRecommendationDisplayedForMember() && parentCategory != null) {
            memberAdaptiveManager.initMemberAdaptiveValueForQuizzesAlreadyFinished(parentCategory) // needed if install of the app after the quizzes of the chapter already finished

            val currentAdaptiveResult = AdaptiveResultBuilder.buildAdaptiveResultForChapter(
                this,
                appEventsService,
                lbContentDatasource,
                exerciseProgressionsService,
                parentCategory,
                adaptiveConfiguration,
                false,
                insideChapterPath,
                origin
            )

            return currentAdaptiveResult?.levelGroup != null && currentAdaptiveResult.topBestRecommendationsForUserLevel.isNotEmpty()
        }
        return false

    }

    /**
     * Not gated. Recording is skipped when isNotFullAdaptiveDisplay is true.
     */
    override fun getAdaptiveResultForChapter(
        chapterCategory: Category,
        insideChapterPath: Boolean,
        debugSyncMemberAdaptiveValuesEnabled: Boolean,
        isNotFullAdaptiveDisplay: Boolean,
        origin: AdaptiveRecommendationsOrigin
    ): AdaptiveResult? {
        memberAdaptiveManager.initMemberAdaptiveValueForQuizzesAlreadyFinished(chapterCategory) // needed if install of the app after the quizzes of the chapter already finished

        val adaptiveResult = AdaptiveResultBuilder.buildAdaptiveResultForChapter(
            this,
            appEventsService,
            lbContentDatasource,
            exerciseProgressionsService,
            chapterCategory,
            adaptiveConfiguration,
            true,
            insideChapterPath,
            origin
        )

        completeAdaptiveResult(adaptiveResult, isNotFullAdaptiveDisplay, debugSyncMemberAdaptiveValuesEnabled)

        return adaptiveResult
    }

    /**
     * Mutates previousResult in place and returns the same instance (null for a null one).
     * Recommendation scores and the essential's visit data are refreshed.
     */
    override fun getUpdatedAdaptiveResult(previousResult: AdaptiveResult?): AdaptiveResult? {
        previousResult ?: return null
        previousResult.topBestRecommendationsFromAllLevels.forEach {
            completeBestChapterRecommendedForScore(it)
        }
        previousResult.bestEssential?.let {
            // Recomputes the essential from it.bestEssential with appEventsService. Only the visit
            // date and duration are copied back, and the stored essential's other fields stay as
            // they were.
            val updatedEssential = AdaptiveResultBuilder.getBestEssentialDetailed(
                it.bestEssential,
                appEventsService
            )
            // A null recomputation leaves the previous visit values in place.
            if (updatedEssential != null) {
                previousResult.bestEssential?.subjectPostVisitedDate = updatedEssential.subjectPostVisitedDate
                previousResult.bestEssential?.subjectPostVisitedDurationInSeconds = updatedEssential.subjectPostVisitedDurationInSeconds
            }
        }
        return previousResult
    }

    /**
     * Fills completion, score and the correct and total question counts from the chapter
     * progression. A missing progression leaves all four fields unchanged.
     */
    private fun completeBestChapterRecommendedForScore(bestChapterRecommended: BestChapterRecommended) {

        val progression = AdaptiveResultBuilder.getChapterProgression(
            exerciseProgressionsService,
            lbContentDatasource,
            bestChapterRecommended.bestChapter.categoryId ?: ""
        )
        if (progression != null) {
            // Completion is the share of child exercises with FINISHED status: 3 finished out of 4
            // gives 3f / 4 = 0.75.
            val completion =
                progression.childrenExercicesProgressions.filter { it.status == ExerciseProgressionStatus.FINISHED }.count().toFloat()
                    .div(progression.childrenExercicesProgressions.size)
            bestChapterRecommended.chapterCompletion = completion
            bestChapterRecommended.chapterScore = progression.score
            bestChapterRecommended.chapterTotalCorrect = progression.exercisesItemsCorrectCount
            bestChapterRecommended.chapterTotalQuestions = progression.exercisesItemsTotalCount
        }
    }

    /**
     * Records the recommendations of the level the user picked, replacing the computed level.
     */
    override fun onAnotherIRTLevelSelectedByUser(adaptiveResult: AdaptiveResult, irtLevelSelected: AdaptiveIRTLevelGroup) {
        doUpdateMemberAdaptiveForChaptersRecommanded(adaptiveResult, irtLevelSelected)
    }

    /**
     * Each recommendation is passed with its 0-based position, so the first one gets index 0. Its
     * category is looked up by id for each call.
     */
    private fun doUpdateMemberAdaptiveForChaptersRecommanded(bestChaptersResult: AdaptiveResult?, irtLevelSelected: AdaptiveIRTLevelGroup?) {
        val recommendationsToUpdate = if (irtLevelSelected == null)
            bestChaptersResult?.topBestRecommendationsForUserLevel
        else
            bestChaptersResult?.getTopBestRecommendationsForLevel(irtLevelSelected)

        recommendationsToUpdate?.forEachIndexed {index, bestChapterRecommended ->
            memberAdaptiveManager.onChapterRecommended(
                bestChapterRecommended.bestChapter.categoryId,
                lbContentDatasource.getCategoryById(bestChapterRecommended.bestChapter.categoryId), index)
        }
    }

    /**
     * Builds an event only when the member is unlocked, the chapter is non-null and the IRT
     * computation yields a quiz level group; otherwise it returns null.
     */
    override fun createAdaptiveIRTExerciseEnded(
        chapterCategory: Category?,
        exerciseId: String?
    ): AppEvent? {
        if (isAdaptiveUnlockedForMember() && chapterCategory != null) {
            val irtResult = AdaptiveResultBuilder.computeIRTResultForExercise(
                lbContentDatasource,
                exerciseProgressionsService,
                exerciseId,
                chapterCategory
            )
            return if (irtResult.quizIrtLevelGroup != null) {
                adaptiveEventService.createIRTQuizEndedEvent(chapterCategory, irtResult)
            } else null
        }
        return null
    }

    /**
     * Returns null for locked members; otherwise every argument goes to the event manager
     * unchanged.
     */
    override fun createAdaptiveRecommendationViewedEvent(
        sessionAdaptiveId: String?,
        disciplineCategory: Category?,
        chapterCategory: Category?,
        adaptiveResult: AdaptiveResult,
        generatedRecommendationViewedId: String,
        currentIRTLevelGroupSelected: AdaptiveIRTLevelGroup?
    ): AppEvent? {
        return if (isAdaptiveUnlockedForMember()) {
            adaptiveEventService.createAdaptiveRecommendationViewedEvent(
                sessionAdaptiveId,
                disciplineCategory,
                chapterCategory,
                adaptiveResult,
                generatedRecommendationViewedId,
                currentIRTLevelGroupSelected
            )
        } else null
    }

    /**
     * Also gated only by unlock, so the display flag does not stop this event.
     */
    override fun createAdaptiveLeftWithoutClickEvent(
        sessionAdaptiveId: String?,
        chapterCategory: Category?,
        hasClickedOrAnotherIRTLevelTab: Boolean
    ): AppEvent? {
        return if (isAdaptiveUnlockedForMember()) {
            adaptiveEventService.createAdaptiveLeftWithoutClickEvent(
                sessionAdaptiveId,
                chapterCategory,
                hasClickedOrAnotherIRTLevelTab
            )
        } else null
    }


    /**
     * Passes both the default and the currently selected level groups so the event can carry each
     * one.
     */
    override fun createAdaptiveRecommendationClicked(
        sessionAdaptiveId: String?,
        disciplineCategory: Category?,
        categoryRecommended: BestCategoryRecommended,
        type: ApiAdaptiveChapter.AdaptiveNextStepType?,
        defaultIRTLevelGroup: AdaptiveIRTLevelGroup?,
        currentIRTLevelGroupSelected: AdaptiveIRTLevelGroup?,
        hasClickedOrAnotherIRTLevelTab: Boolean
    ): AppEvent? {
        return if (isAdaptiveUnlockedForMember()) {
            adaptiveEventService.createAdaptiveRecommendationClicked(
                sessionAdaptiveId,
                disciplineCategory,
                categoryRecommended,
                type,
                defaultIRTLevelGroup,
                currentIRTLevelGroupSelected,
                hasClickedOrAnotherIRTLevelTab
            )
        } else null
    }

    override fun onRecommendationClicked(recommendation: BestCategoryRecommended) {

    }

    /**
     * Gated by unlock alone, like the other creators.
     */
    override fun createChallengeRecommendationClicked(
        sessionAdaptiveId: String?,
        disciplineCategory: Category?,
        bestChallengeRecommended: BestChallengeRecommended,
        userMainLibraryBookId: String?
    ): AppEvent? {
        return if (isAdaptiveUnlockedForMember()) {
            adaptiveEventService.createChallengeRecommendationClicked(
                sessionAdaptiveId,
                disciplineCategory,
                bestChallengeRecommended,
                userMainLibraryBookId
            )
        } else null
    }

    /**
     * Runs whatever the gates say, and hands the configuration service along with the event.
     */
    override fun addDataToAppEvent(appEvent: AppEvent?) {
        adaptiveEventService.addDataToAppEvent(appEvent, adaptiveConfigurationService)
    }
}
