/*
 * Turns exercise items and a member's progression into template data listing each quiz question's
 * correct choices and the incorrect ones to show. buildExerciseAnswersMustacheData reads the saved
 * answer ids per question and picks a CSS marker and display mode, then passes them to
 * getRightChoices and getIncorrectChoices. Non-quiz items and progressions are skipped, and a null
 * progression means no answers and not finished.
 */
package com.jaldevan.balthazar.android.core.exercise.answers

import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.ExerciseItemQuiz
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemQuizProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus

class ExerciseItemAnswerUtils {
    companion object {

        fun buildExerciseAnswersMustacheData(
            exerciseItems: List<ExerciseItem>,
            exerciseProgression: ExerciseMemberProgression?,
            challengStarsByQuestionId: Map<String, Int> = mapOf(),
            isParentInChildLibraryBook: Boolean = false
        ): ExerciseAnswersMustacheItem {
            val questions = exerciseItems.filterIsInstance<ExerciseItemQuiz>()

            // Maps question id to chosen answer ids. If two progressions share an id, the last one
            // wins, and a null progression gives an empty map.
            val questionsAnswers = exerciseProgression?.itemsProgressions?.values
                ?.filterIsInstance<ExerciseItemQuizProgression>()?.associate {
                    it.id to it.answersIds
                } ?: mapOf()

            val isFinished = exerciseProgression?.status == ExerciseProgressionStatus.FINISHED

            return ExerciseAnswersMustacheItem(
                questions = questions.map { question ->
                    val selectedAnswers = questionsAnswers[question.id] ?: listOf()
                    // A parent viewing an unfinished exercise sees it as a student would, with no
                    // selected marker and every incorrect choice shown.
                    val displayAsIfStudent = isParentInChildLibraryBook && !isFinished
                    // Only multiple-answer questions mark the chosen choices with the selected
                    // class.
                    val additionalClassSelected = if (question.allowMultipleAnswers && !displayAsIfStudent) {
                        "selected"
                    } else {
                        ""
                    }

                    // Stars become a list of single spaces, one per star, so 3 stars gives three
                    // entries and an unknown id gives none.
                    ExerciseItemWithAnswerMustacheItem(
                        content = question.instruction?.html,
                        explanation = question.explanation?.html ?: "",
                        stars = List(challengStarsByQuestionId[question.id] ?: 0) { " " },
                        goodAnswers = getRightChoices(question, selectedAnswers, additionalClassSelected),
                        badAnswers = getIncorrectChoices(question, selectedAnswers, additionalClassSelected, displayAsIfStudent)
                    )
                }
            )
        }

        private fun getRightChoices(question: ExerciseItemQuiz, answers: List<String>, possibleAdditionalStyle: String): List<AnswerMustacheItem> {
            return question.choices.filter {
                it.isCorrect
            }.map {
                // Every correct choice is listed, and only the ones the user chose get the marker.
                AnswerMustacheItem(
                    content = it.contentHTML,
                    additionalClassCSS = if (answers.contains(it.id)) possibleAdditionalStyle else ""
                )
            }
        }

        private fun getIncorrectChoices(question: ExerciseItemQuiz, answers: List<String>, possibleAdditionalStyle: String, forceShowingIncorrectChoicesAlso: Boolean): List<AnswerMustacheItem> {
            return question.choices.filter {
                // An incorrect choice appears only if the user picked it, or in the parent display
                // mode, where all of them appear.
                !it.isCorrect && (answers.contains(it.id) || forceShowingIncorrectChoicesAlso)
            }.map {
                AnswerMustacheItem(content = it.contentHTML, additionalClassCSS = possibleAdditionalStyle)
            }
        }
    }
}
