/*
 * Tracks a member's progress through a quiz: status, score, timing and per-question progressions
 * keyed by string, which callers change in place.
 */
package com.jaldevan.balthazar.android.content.progressionsV2

import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2

@Deprecated(message = "Old QUIZ to remove. Kept only for progressions migration for v7.0")
class QuizMemberProgression(val libraryBookId: String?,
                            var status: QuizProgressionStatus? = null,
                            var correctAnswers: Int? = null,
                            val totalQuestions: Int,
                            var elapsedDurationInSeconds: Long? = null,
                            val questionsProgressions: MutableMap<String,
                                    QuestionMemberProgression> = mutableMapOf()): ProgressionV2() {

    /**
     * Drops answered questions marked incorrect; unanswered ones and those with a null flag are
     * kept.
     */
    fun removeIncorrectQuestionProgressions() {
        questionsProgressions.filter {

            val questionProgression =
                    it.value
            // Compares to false explicitly because isCorrect is nullable.
            questionProgression.isAnswered() && questionProgression.isCorrect == false
        }
            .map {
                it.value
            }
            .map {
                it.id
            }
            .toSet()
            .let {
                // Removal goes by each progression's own id, so an entry stored under a different
                // key stays.
                questionsProgressions.keys.removeAll(it)
            }
    }

}
