/*
 * Builds the analytics AppEvent records for one challenge run: a started event, then a left or an
 * ended event. The start call creates a random session id that this object keeps. The left and
 * ended builders return null until that id exists, so createChallengeStartedEvent must run first.
 * Each builder puts the session id and its own counters in an extras map and wraps it in an
 * AppEvent tagged CHALLENGE, along with the challenge's book and id.
 */
package com.jaldevan.balthazar.android.adaptive.service.challenge

import android.text.TextUtils
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeQuestion
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import java.util.Date
import java.util.UUID

class ChallengeAppEventManager(val mainAppEventManager: AppEventsService) {

    /**
     * Set only by createChallengeStartedEvent; a new start replaces it, so later left or ended
     * events carry the id of the most recent start.
     */
    private var currentSessionId: String? = null
    private var dateChallengeStarted: Date? = null

    internal fun createChallengeStartedEvent(challenge: Challenge?,
                                             fromAdaptiveRecommendationViewId: String?): AppEvent? {
        // A null challenge or null id yields no event and leaves the previous session id
        // untouched.
        if (challenge?.id == null) {
            return null
        }
        currentSessionId = UUID.randomUUID().toString()
        val extras = mutableMapOf<String, Any>()
        // The non-null assertion cannot fail here because the id was assigned just above.
        extras["ChallengeSessionId"] = currentSessionId!!
        mainAppEventManager.addLevelOfEducationData(extras)
        mainAppEventManager.addWorkingSessionIdData(extras)
        challenge.disciplineId?.let { disciplineId ->
            extras["Discipline"] = disciplineId
        }
        // Empty view ids are left out of the extras as well as null ones.
        if (!fromAdaptiveRecommendationViewId.isNullOrEmpty()) {
            extras["RecommendationViewedId"] = fromAdaptiveRecommendationViewId
        }
        dateChallengeStarted = Date()

        return AppEvent(
                libraryBookId = challenge.libraryBookId,
                associatedModel = AppEventAssociatedModel.CHALLENGE,
                contentId = challenge.id,
                eventType = "challengeStarted",
                eventData = extras,
                eventDate = dateChallengeStarted!!
        )
    }

    internal fun createChallengeLeftEvent(challenge: Challenge?,
                                          correctAnswerCount: Int,
                                          questionsAnsweredCount: Int,
                                          lastChallengeQuestion: ChallengeQuestion?): AppEvent? {
        if (challenge?.id == null || TextUtils.isEmpty(currentSessionId)) {
            return null
        }
        val extras = mutableMapOf<String, Any>()
        extras["ChallengeSessionId"] = currentSessionId!!
        extras["GoodResponses"] = correctAnswerCount
        // Fixed at 10, the same count at which ChallengeGenerator stops showing questions.
        extras["TotalQuestions"] = 10
        // Reports the question on screen when the user left: with 3 answered, QuestionNumber is 4.
        extras["QuestionNumber"] = questionsAnsweredCount + 1
        return AppEvent(
                libraryBookId = challenge.libraryBookId,
                associatedModel = AppEventAssociatedModel.CHALLENGE,
                contentId = challenge.id,
                eventType = "challengeLeft",
                eventData = extras,
                eventDate = Date()
        )
    }

    internal fun createChallengeEndedEvent(challenge: Challenge?,
                                           correctAnswerCount: Int,
                                           badgeResult: ChallengeNextItem.ChallengeBadgeResult?,
                                           quizTimeSpentInMs: Float): AppEvent? {
        // A missing badge result also suppresses the event, as do a missing id or a session that
        // never started.
        if (challenge?.id == null || TextUtils.isEmpty(currentSessionId) || badgeResult == null) {
            return null
        }

        val extras = mutableMapOf<String, Any>()
        extras["ChallengeSessionId"] = currentSessionId!!
        extras["GoodResponses"] = correctAnswerCount
        extras["TotalQuestions"] = 10
        extras["Badge"] = badgeResult.badgeObtained
        extras["Group"] = badgeResult.group

        val now = Date()
        // Negative durations leave TimeSpent out; otherwise milliseconds become seconds as a
        // Float, so 45500 gives 45.5.
        if (quizTimeSpentInMs >= 0) {
            extras["TimeSpent"] = quizTimeSpentInMs / 1000
        }
        return AppEvent(
                libraryBookId = challenge.libraryBookId,
                associatedModel = AppEventAssociatedModel.CHALLENGE,
                contentId = challenge.id,
                eventType = "challengeEnded",
                eventData = extras,
                eventDate = now
        )
    }

}
