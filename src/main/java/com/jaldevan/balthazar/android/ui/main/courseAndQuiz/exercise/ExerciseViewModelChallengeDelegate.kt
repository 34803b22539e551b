/*
 * Runs the challenge-mode flow of an exercise for ExerciseViewModel. It turns questions from
 * IChallengeService into pages and sends tracking events and navigation back through the view
 * model. loadChallenge must come first: it resets the per-challenge state and sets the last
 * question that onChallengeQuestionAnswered later passes to the service. Each answer is recorded
 * and then either adds the next question's page or stores a badge result. onChallengeFinished acts
 * only once such a badge has been stored. With a null service, loadChallenge reports the exercise
 * as not found.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeQuestion
import com.jaldevan.balthazar.android.adaptive.service.challenge.ChallengeNextItem
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.ExerciseItemStatement
import com.jaldevan.balthazar.android.content.model.ExerciseMode

/* This  delegate class is responsible to handle exercise actions specific to challenge mode
 */
class ExerciseViewModelChallengeDelegate(private val viewModel: ExerciseViewModel,
                                         private val challengeService: IChallengeService?) {

    private var challengeId : String? = null
    private var challenge: Challenge? = null
    /**
     * One entry per answered question, in answer order; its size gives the next page's position
     * and its true count gives the number of correct answers.
     */
    private var challengeAnswers : MutableList<Boolean> = arrayListOf()
    private var challengeLastQuestion: ChallengeQuestion? = null
    /**
     * Set only when the service returns a badge result instead of a next question;
     * onChallengeFinished does nothing while this is null.
     */
    private var challengeBadgeObtained : ChallengeNextItem.ChallengeBadgeResult? = null

    internal fun loadChallenge(challengeId: String?) {
        this.challengeId = challengeId
        viewModel.progressionsService.updateTemporaryExerciseProgression(null)
        val firstQuestionForChallenge = challengeService?.getFirstQuestionForChallenge(challengeId)
        // A missing first question, including the case of a null service, reports not found and
        // leaves the challenge state untouched.
        if (firstQuestionForChallenge == null) {
            viewModel.onExerciseNotFound()
        } else {
            // initialize the challenge
            challenge = challengeService?.getChallenge(challengeId)
            // A fresh list, so a reloaded challenge numbers its pages from 0 again.
            challengeAnswers = arrayListOf()
            challengeQuestionToPage(firstQuestionForChallenge)?.let { firstPage ->
                /* update the challenge last question */
                challengeLastQuestion = firstQuestionForChallenge
                /* we display the first exercise */
                viewModel.addPage(firstPage)
                /* Then we track the challenge started event. */
                viewModel.doTrackAppEvent(challengeService?.createChallengeStartedEvent(challenge, ""))
            }
        }
    }

    internal fun onChallengeFinished() {
        challengeBadgeObtained?.let { badgeObtained ->
            val numberCorrectAnswers = challengeAnswers.count { it }
            // Read before updateMemberChallengeProgression, so the results screen gets the best
            // badge from before this attempt.
            val previousBadgeObtained = challengeService?.getMemberChallengeProgression(challenge?.id)?.bestBadgeObtained
            // we save the challenge result
            challengeService?.updateMemberChallengeProgression(challenge, badgeObtained.badgeObtained ?: 0)
            viewModel.postNavigationDestination(NavigableDestination.ChallengeExerciseResults(challengeId, previousBadgeObtained))
            viewModel.doTrackAppEvent(challengeService?.createChallengeEndedEvent(challenge, numberCorrectAnswers, badgeObtained, 0.0f))
        }
    }

    /**
     * Returns null when the question or its exercise item is null. Otherwise it attaches any
     * linked statement item and builds a CHALLENGE page, passing the current answer count, so
     * after two answers the new page gets 2.
     */
    private fun challengeQuestionToPage(challengeQuestion: ChallengeQuestion?) : ExerciseItemPageInfo? {
        return challengeQuestion?.exerciseItem?.let { exerciseItem ->
            //if there's an associated statement, we retrieve it
            if (exerciseItem.statementId?.isNotEmpty() == true) {
                // A fetched item that is not an ExerciseItemStatement becomes null through the
                // safe cast.
                exerciseItem.linkedExerciseItemStatement = viewModel.lbContentService.getExerciseItem(exerciseItem.statementId) as? ExerciseItemStatement
            }
            return ExerciseItemPageInfo(exerciseItem.id,
                    ExerciseMode.CHALLENGE,
                    null,
                    null,
                    exerciseItem,
                    challengeAnswers.size,
                    10,
                    null,
                    null,
                    false,
                    challengeQuestion.numberStars)
        }
    }

    internal fun onChallengeQuestionAnswered(isAnswerCorrect: Boolean) {
        challengeAnswers.add(isAnswerCorrect)
        // The !! expects loadChallenge to have set challengeLastQuestion first; with a null
        // service the result is null and only the answer gets recorded.
        val challengeNextItem = challengeService?.getNextQuestionOrBadgeForChallenge(challengeLastQuestion!!, isAnswerCorrect)
        if (challengeNextItem is ChallengeNextItem.ChallengeNextQuestion) {
            val challengeQuestion = challengeNextItem.challengeQuestion
            /* Makes sure this is a different question */
            if (challengeLastQuestion?.id != challengeQuestion.id) {
                // The ad check uses the answer count including this answer, and
                // challengeLastQuestion advances only after the new page has been added.
                challengeQuestionToPage(challengeQuestion)?.let { page ->
                    /* Inserts ad page if needed */
                    viewModel.insertAdPageIfNeeded(lastItemAnsweredIndexInExercise = challengeAnswers.size)
                    viewModel.addPage(page)
                    challengeLastQuestion = challengeQuestion
                }
            }
        } else if (challengeNextItem is ChallengeNextItem.ChallengeBadgeResult) {
            // Storing the badge adds no page; onChallengeFinished later uses it to save
            // progression and navigate.
            challengeBadgeObtained = challengeNextItem
        }
    }

    /**
     * Reports the correct count, the total answered and the last question shown, even when no
     * answer was given.
     */
    internal fun onChallengeLeft() {
        val numberCorrectAnswers = challengeAnswers.count { it }
        viewModel.doTrackAppEvent(challengeService?.createChallengeLeftEvent(challenge, numberCorrectAnswers, challengeAnswers.size, challengeLastQuestion))
    }

}
