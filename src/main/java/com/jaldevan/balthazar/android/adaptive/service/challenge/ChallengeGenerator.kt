/*
 * Runs an adaptive challenge quiz over questions grouped by integer level, where the smallest
 * group number is the best and the largest the worst. getFirstChallengeQuestion loads a challenge,
 * resets the session state and picks a random loadable question from group 9.
 * getNextQuestionOrBadge then moves one group better after a correct answer and one group worse
 * after a wrong one. questionsDisplayed and mapQuestionByGroup are shared by every call in a
 * session, so getFirstChallengeQuestion must run first. A badge ends the quiz after a correct
 * answer at the best group, a wrong answer at the worst group, 10 shown questions, or when no
 * unseen question remains.
 */
package com.jaldevan.balthazar.android.adaptive.service.challenge

import com.jaldevan.balthazar.android.adaptive.database.IDBChallengeManager
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeQuestion
import com.jaldevan.balthazar.android.adaptive.service.challenge.ChallengeNextItem.ChallengeBadgeResult
import com.jaldevan.balthazar.android.adaptive.service.challenge.ChallengeNextItem.ChallengeNextQuestion
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import timber.log.Timber
import kotlin.math.max
import kotlin.math.min

class ChallengeGenerator(
    private val dbChallengeManager: IDBChallengeManager,
    private val libraryBookContentDatasource: ILibraryBookContentDatasource) {

    /**
     * Largest and smallest group keys of the current challenge; every group move is clamped to
     * this range.
     */
    private var worstPossibleGroup = 0
    private var bestPossibleGroup = 0
    private val questionsDisplayed = mutableListOf<ChallengeQuestion>()
    /**
     * Rebuilt for each challenge; during the session, a question whose exercise item cannot be
     * loaded is removed from its group's list.
     */
    private var mapQuestionByGroup = mutableMapOf<Int, List<ChallengeQuestion>>()
    private var debugLogStack = StringBuilder()

    fun getFirstChallengeQuestion(challengeId: String?): ChallengeQuestion? {
        questionsDisplayed.clear()
        worstPossibleGroup = 0
        mapQuestionByGroup.clear()
        debugLogStack.clear()
        val challenge = dbChallengeManager.getChallenge(challengeId) ?: return null
        mapQuestionByGroup = challenge.questions.groupBy { it.group }.toMutableMap()

        worstPossibleGroup = mapQuestionByGroup.keys.maxOrNull() ?: 0
        bestPossibleGroup = mapQuestionByGroup.keys.minOrNull() ?: 0

        log("Challenge : ${challenge.id}")

        // Only group 9 is used for the first question, tried in random order; if that group is
        // absent or none of its items load, the result is null.
        mapQuestionByGroup[9]?.shuffled()?.forEach { challengeQuestion ->
            challengeQuestion.exerciseItem = libraryBookContentDatasource.getExerciseItem(challengeQuestion.id)
            if (challengeQuestion.exerciseItem != null) {
                questionsDisplayed.add(challengeQuestion)
               log("First :  ${logQuestion(challengeQuestion)}")
                return challengeQuestion
            } else {
                log("Question not found in database")
            }
        }

        return null
    }

    fun getChallengeQuestionInSession(questionId: String?): ChallengeQuestion? {
        // Matches on the loaded exercise item's id rather than the question id, and finds only
        // questions already shown in this session.
        return questionsDisplayed.find { it.exerciseItem?.id == questionId }
    }

    fun getNextQuestionOrBadge(previousQuestion: ChallengeQuestion,
                               isCorrectAnswer : Boolean): ChallengeNextItem {
        // If last question was correct and all correct answers successful : Return the best badge
        if (previousQuestion.group == bestPossibleGroup && isCorrectAnswer) {
            log("""Quiz finished all answers correct after last answer correct , badge: 0, group: $bestPossibleGroup }""")
            return ChallengeBadgeResult(0, bestPossibleGroup)
        }

        // If last question was incorrect and all incorrect answers successful : Return the worst
        if (previousQuestion.group == worstPossibleGroup && !isCorrectAnswer) {
            log("""Quiz finished all answers incorrect after last answer incorrect, badge: 4, group: $worstPossibleGroup }""")
            return ChallengeBadgeResult(4, worstPossibleGroup)
        }

        // 1. Get the best possible question to give to student
        val questionFound = when {
            isCorrectAnswer -> {
                getEasiestQuestionInGroup(getSuperiorGroup(previousQuestion.group))
            }

            else -> {
                getHardestQuestionInGroup(getInferiorGroup(previousQuestion.group))
            }
        }

        // 2. Get the quiz result (a badge) or & get the question
        return if (questionFound != null) {
            // 3. If we reach the last question display a ChallengeResult (a badge) else display the question
            if (questionsDisplayed.size >= 10) {
                log("End of quiz after answer  $isCorrectAnswer : badge = ${questionFound.badge} (from : ${logQuestion(questionFound)})")
                ChallengeBadgeResult(questionFound.badge, questionFound.group)
            } else {
                questionFound.exerciseItem = libraryBookContentDatasource.getExerciseItem(questionFound.id)
                if (questionFound.exerciseItem == null) {
                    log("Question not found in database")
                    // Dropping the unloadable question shrinks its group's list, so the recursive
                    // retry with the same answer either picks another question or ends.
                    mapQuestionByGroup[questionFound.group] = mapQuestionByGroup[questionFound.group].orEmpty() - questionFound
                    return getNextQuestionOrBadge(previousQuestion, isCorrectAnswer)
                }
                questionsDisplayed.add(questionFound)
                log("After answer  $isCorrectAnswer : ${logQuestion(questionFound)}")
                ChallengeNextQuestion(questionFound)
            }
        } else { // For the case we reach a point where we've got questions en every group
            val lastQuestionDisplayed = questionsDisplayed.lastOrNull()
            log("Quiz finised early after answer  $isCorrectAnswer , last question displayed badge  was = ${lastQuestionDisplayed?.badge}")
            // With nothing displayed, the badge and group both fall back to 0.
            ChallengeBadgeResult(lastQuestionDisplayed?.badge
                ?: 0, lastQuestionDisplayed?.group ?: 0)
        }
    }

    private fun getEasiestQuestionInGroup(group: Int): ChallengeQuestion? {
        val groupQuestions = mapQuestionByGroup[group]?.filter { !getQuestionsDisplayedIds().contains(it.id) }
        // A group with no questions at all is skipped by moving one group better. An existing
        // group whose questions have all been shown stops the search at the best group; otherwise
        // the search also moves better.
        return if (groupQuestions == null) {
            getEasiestQuestionInGroup(getSuperiorGroup(group))
        } else {
            groupQuestions.minByOrNull { it.uniqueDifficultyParameter }
                ?: run {
                    if (group <= bestPossibleGroup) return null
                    getEasiestQuestionInGroup(getSuperiorGroup(group))
                }
        }
    }

    private fun getHardestQuestionInGroup(group: Int): ChallengeQuestion? {
        val groupQuestions = mapQuestionByGroup[group]?.filter { !getQuestionsDisplayedIds().contains(it.id) }
        // Mirrors the easiest search: it moves toward the worst group and picks the highest
        // difficulty parameter.
        return if (groupQuestions == null) {
            getHardestQuestionInGroup(getInferiorGroup(group))
        } else {
            groupQuestions.maxByOrNull { it.uniqueDifficultyParameter }
                ?: run {
                    if (group >= worstPossibleGroup) return null
                    getHardestQuestionInGroup(getInferiorGroup(group))
                }
        }
    }

    /**
     * Clamped, so at bestPossibleGroup it returns that same group; the searches stop there through
     * their explicit group checks.
     */
    private fun getSuperiorGroup(currentGroup: Int): Int {
        return max(bestPossibleGroup, currentGroup - 1)
    }

    private fun getInferiorGroup(currentGroup: Int): Int {
        return min(worstPossibleGroup, currentGroup + 1)
    }

    private fun getQuestionsDisplayedIds(): List<String> {
        return questionsDisplayed.mapNotNull { it.id }.toList()
    }

    private fun log(message: String) {
        Timber.i(message)
        // Each message is also kept with a bullet prefix, so getDebugLogStack can return the whole
        // trace since the last getFirstChallengeQuestion.
        debugLogStack.append("\u2022 $message").append("\n")
    }

    private fun logQuestion(challengeQuestion: ChallengeQuestion): String {
        return "question (id = ${challengeQuestion.id}, group = ${challengeQuestion.group}, difficulty = ${challengeQuestion.uniqueDifficultyParameter} )"
    }

    internal fun getDebugLogStack(): String {
        return debugLogStack.toString()
    }
}
