/*
 * Acts as the single process-wide entry point for challenges and routes each call to one of a few
 * helpers: stored challenges and progressions go to DBChallengeManager, question order to
 * ChallengeGenerator, and analytics events to ChallengeAppEventManager. Each helper is built
 * lazily on first use, and the generator and the synchronization step share the one
 * DBChallengeManager. Listing, counting and synchronization are gated by the adaptive feature
 * flag. Fetching a single challenge is gated by the separate unlocked check. Other calls pass
 * through without either check.
 */
package com.jaldevan.balthazar.android.adaptive.service.challenge

import android.content.Context
import android.content.SharedPreferences

import com.jaldevan.balthazar.android.adaptive.database.DBChallengeManager
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeMemberProgression
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeQuestion
import com.jaldevan.balthazar.android.adaptive.network.AdaptiveNetworkService
import com.jaldevan.balthazar.android.adaptive.service.adaptive.AdaptiveConfigurationService
import com.jaldevan.balthazar.android.adaptive.synchronization.AdaptiveChallengeSynchronizationStep
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepDateManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager

/**
 * The constructor is private, so instances come only from getInstance, which keeps the first set
 * of dependencies for the life of the process.
 */
class ChallengeService private constructor(
    context: Context,
    private val userSessionManager: UserSessionManager,
    private val networkManager: NetworkManager,
    private val lbContentDatasource: ILibraryBookContentDatasource,
    private val appConfigurationService: IAppConfigurationService,
    private val mainAppEventManager: AppEventsService,
    private val progressionsService: ProgressionsV2Service
) : IChallengeService {

    private val adaptiveNetworkService: AdaptiveNetworkService by lazy {
        AdaptiveNetworkService(userSessionManager, networkManager)
    }

    /**
     * The DB manager is itself obtained as a singleton with the application context, so the cached
     * service never keeps a shorter-lived Context alive.
     */
    private val dbChallengeManager: DBChallengeManager by lazy {
        DBChallengeManager.getInstance(context.applicationContext, userSessionManager, progressionsService)
    }

    private val challengeGenerator: ChallengeGenerator by lazy {
        ChallengeGenerator(dbChallengeManager, lbContentDatasource)
    }

    private val challengeAppEventManager: ChallengeAppEventManager by lazy {
        ChallengeAppEventManager(mainAppEventManager)
    }

    private val adaptiveConfigurationService: AdaptiveConfigurationService by lazy {
        AdaptiveConfigurationService(userSessionManager)
    }

    override fun deleteStoredData() {
        dbChallengeManager.deleteStoredData()
    }

    /**
     * This checks that adaptive is unlocked, unlike isChallengesDisplayedForMember below, which
     * reads the feature flag; getChallenge uses this check while listing and synchronization use
     * the flag, so the two can disagree for the same member.
     */
    override fun isChallengeEnabledForMember(): Boolean {
        return adaptiveConfigurationService.isAdaptiveUnlocked()
    }

    private fun isChallengesDisplayedForMember(): Boolean {
        return adaptiveConfigurationService.isAdaptiveFeatureFlagEnabled()
    }

    override fun addSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        mainUserContentId: String?,
        listener: SynchronizationStepListener?,
        inBackground: Boolean,
        stepIdsToInvalidate: List<String>?,
        sharedPreferences: SharedPreferences,
        lastSynchronizationDateStepsManager: ISynchronizationStepDateManager
    ) {
        // The step is built even when it is not added, because its stepId is what gets invalidated
        // in the else branch.
        val adaptiveChallengeSynchronizationStep =
            AdaptiveChallengeSynchronizationStep(listener, adaptiveNetworkService, dbChallengeManager)
        if (isChallengesDisplayedForMember()) {
            // A null list means nothing is registered, and no error is raised.
            synchroStepList?.add(adaptiveChallengeSynchronizationStep)
        } else {
            // With the feature flag off, the step is marked for invalidation instead of being
            // added, so no challenge data is fetched for this member. The synchronization service
            // hands in a mutable list, which collects the ids to invalidate.
            (stepIdsToInvalidate as? MutableList<String>)?.add(adaptiveChallengeSynchronizationStep.stepId)
        }
    }

    /**
     * Challenges add no media background steps, so the given list is left unchanged.
     */
    override fun addMediasBackgroundSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        listener: SynchronizationStepListener?
    ) {
    }

    /**
     * Returns 0 when the flag is off, matching the empty list from getAvailableChallenges, so
     * callers see no challenges either way.
     */
    override fun getAvailableChallengesCount(): Int {
        return if (isChallengesDisplayedForMember()) {
            dbChallengeManager.getAllChallengesCount()
        } else {
            0
        }
    }

    override fun getAvailableChallenges(preloadQuestions: Boolean): List<Challenge> {
        return if (isChallengesDisplayedForMember()) {
            dbChallengeManager.getAllChallenges(preloadQuestions)
        } else {
            emptyList();
        }
    }

    /**
     * A locked member or a null id returns null without touching the database.
     */
    override fun getChallenge(challengeId: String?): Challenge? {
        return if (isChallengeEnabledForMember() && challengeId != null) {
            dbChallengeManager.getChallenge(challengeId)
        } else {
            null
        }
    }

    /**
     * Unlike the getters above, this has no flag or unlock check and reports only whether the
     * database holds the challenge.
     */
    override fun isChallengeExists(challengeId: String?): Boolean {
        return dbChallengeManager.isChallengeExists(challengeId)
    }

    override fun getFirstQuestionForChallenge(challengeId: String?): ChallengeQuestion? {
        return challengeGenerator.getFirstChallengeQuestion(challengeId)
    }

    /**
     * The next item depends on the previous question and whether it was answered correctly, and
     * the result is either another question or a badge result.
     */
    override fun getNextQuestionOrBadgeForChallenge(
        previousChallengeQuestion: ChallengeQuestion, previousQuestionAnsweredCorrect: Boolean
    ): ChallengeNextItem {
        return challengeGenerator.getNextQuestionOrBadge(
            previousChallengeQuestion, previousQuestionAnsweredCorrect
        )
    }

    override fun getChallengeQuestionInSession(questionId: String?): ChallengeQuestion? {
        return challengeGenerator.getChallengeQuestionInSession(questionId)
    }

    /**
     * Loads challenges without their questions, then makes one progression lookup per challenge.
     * For example, 5 available challenges of which 2 have a stored progression give 2. With the
     * flag off, the list is empty and the result is 0.
     */
    override fun getChallengesWithProgressionCount(): Int {
        var count = 0

        for (challenge in getAvailableChallenges(false)) {
            if (getMemberChallengeProgression(challenge.id) != null) {
                count++
            }
        }

        return count
    }

    /**
     * A null challenge is ignored silently, so no progression row is written.
     */
    override fun updateMemberChallengeProgression(challenge: Challenge?, badgeObtained: Int) {
        challenge?.let {
            dbChallengeManager.updateChallengeMemberProgression(challenge, badgeObtained)
        }
    }

    /**
     * A null id returns null without a database query.
     */
    override fun getMemberChallengeProgression(challengeId: String?): ChallengeMemberProgression? {
        return challengeId?.let {
            dbChallengeManager.getChallengeMemberProgression(challengeId)
        }
    }

    override fun storeProgressions(allProgressionsFromBackend: List<ProgressionV2>) {
        dbChallengeManager.storeProgressions(allProgressionsFromBackend)
    }

    /**
     * The map keys are Longs, the same type as the ids that onProgressionsSynchronized takes, and
     * values may be null.
     */
    override fun getProgressionsToSync(): Map<Long, ProgressionV2?> {
        return dbChallengeManager.getProgressionsToSync()
    }

    /**
     * Passes the local database ids of progressions that have been synchronized to the database
     * manager.
     */
    override fun onProgressionsSynchronized(progressionsLocalDatabaseIds: List<Long>) {
        return dbChallengeManager.onProgressionsSynchronized(progressionsLocalDatabaseIds)
    }

    override fun deleteProgressions() {
        dbChallengeManager.deleteProgressions()
    }

    /**
     * The start, left and ended event builders only create an AppEvent, which may be null. Nothing
     * here sends it, so dispatching is left to the caller.
     */
    override fun createChallengeStartedEvent(
        challenge: Challenge?,
        fromRecommendationViewedId: String?
    ): AppEvent? {
        return challengeAppEventManager.createChallengeStartedEvent(
            challenge,
            fromRecommendationViewedId
        )
    }

    override fun createChallengeLeftEvent(
        challenge: Challenge?,
        correctAnswerCount: Int,
        questionsAnsweredCount: Int,
        lastChallengeQuestion: ChallengeQuestion?
    ): AppEvent? {
        return challengeAppEventManager.createChallengeLeftEvent(
            challenge, correctAnswerCount, questionsAnsweredCount, lastChallengeQuestion
        )
    }

    override fun createChallengeEndedEvent(
        challenge: Challenge?,
        correctAnswerCount: Int,
        badgeResult: ChallengeNextItem.ChallengeBadgeResult,
        quizTimeSpentInMs: Float
    ): AppEvent? {
        return challengeAppEventManager.createChallengeEndedEvent(
            challenge, correctAnswerCount, badgeResult, quizTimeSpentInMs
        )
    }

    /**
     * Returns the generator's debug log text, useful for tracing how questions were chosen.
     */
    override fun getDebugLogStack(): String {
        return challengeGenerator.getDebugLogStack()
    }

    companion object {
        /**
         * Volatile makes the instance written inside the synchronized getInstance visible to
         * threads reading the field.
         */
        @Volatile
        private var sInstance: ChallengeService? = null

        @Synchronized
        fun getInstance(
            context: Context,
            userSessionManager: UserSessionManager,
            networkManager: NetworkManager,
            lbContentDatasource: ILibraryBookContentDatasource,
            appConfigurationService: IAppConfigurationService,
            mainAppEventManager: AppEventsService,
            progressionsV2Service: ProgressionsV2Service
        ): ChallengeService {
            // Arguments are used only on the first call. Later calls return the cached instance
            // and ignore the context and services passed in.
            return sInstance ?: ChallengeService(
                context.applicationContext,
                userSessionManager,
                networkManager,
                lbContentDatasource,
                appConfigurationService,
                mainAppEventManager,
                progressionsV2Service
            ).also { sInstance = it }
        }
    }

}
