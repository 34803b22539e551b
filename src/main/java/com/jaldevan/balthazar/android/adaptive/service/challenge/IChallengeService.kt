/*
 * Declares the challenge operations as one service that also takes part in synchronization, local
 * storage and progressions V2 through its parent interfaces. A session runs through
 * getFirstQuestionForChallenge, then getNextQuestionOrBadgeForChallenge, which takes the previous
 * question and whether it was answered correctly and returns a ChallengeNextItem. The nested
 * ChallengeNextItem.ChallengeBadgeResult type is what createChallengeEndedEvent takes, while
 * createChallengeLeftEvent takes the last question instead.
 */
package com.jaldevan.balthazar.android.adaptive.service.challenge

import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeMemberProgression
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeQuestion
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepsProvider
import com.jaldevan.balthazar.android.progressionsV2.service.IProgressionsV2Provider

/**
 * Adaptive challenges: the available challenges, the question flow of a challenge session, the
 * member's progressions and the app events of a challenge.
 */
interface IChallengeService : IService, ISynchronizationStepsProvider, IDataProviderWithStorage, IProgressionsV2Provider {

    fun isChallengeEnabledForMember(): Boolean

    fun getAvailableChallengesCount(): Int

    fun getAvailableChallenges(preloadQuestions: Boolean): List<Challenge>

    /**
     * Challenge ids are nullable in the lookups below, and each lookup that returns an object
     * returns it nullable, so callers must handle a null result.
     */
    fun getChallenge(challengeId: String?): Challenge?

    fun isChallengeExists(challengeId: String?): Boolean

    fun getFirstQuestionForChallenge(challengeId: String?): ChallengeQuestion?

    fun getNextQuestionOrBadgeForChallenge(previousChallengeQuestion: ChallengeQuestion, previousQuestionAnsweredCorrect: Boolean): ChallengeNextItem

    fun getChallengeQuestionInSession(questionId: String?): ChallengeQuestion?

    fun getChallengesWithProgressionCount(): Int

    /**
     * badgeObtained is passed as an Int, not as a ChallengeBadgeResult.
     */
    fun updateMemberChallengeProgression(challenge: Challenge?, badgeObtained: Int)

    fun getMemberChallengeProgression(challengeId: String?): ChallengeMemberProgression?

    fun createChallengeStartedEvent(challenge: Challenge?, fromRecommendationViewedId: String?): AppEvent?

    fun createChallengeLeftEvent(challenge: Challenge?, correctAnswerCount: Int, questionsAnsweredCount: Int, lastChallengeQuestion: ChallengeQuestion?): AppEvent?

    fun createChallengeEndedEvent(challenge: Challenge?, correctAnswerCount: Int, badgeResult: ChallengeNextItem.ChallengeBadgeResult, quizTimeSpentInMs: Float): AppEvent?

    fun getDebugLogStack(): String
}
