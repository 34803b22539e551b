/*
 * Holds a member's survey progress: nullable status, question count and a mutable map of survey
 * question progressions filled in place, with no behaviour of its own.
 */
package com.jaldevan.balthazar.android.content.progressionsV2

import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2

@Deprecated(message = "Old QUIZ to remove. Kept only for progressions migration for v7.0")
class SurveyQuizMemberProgression(val libraryBookId: String?,
                            var status: QuizProgressionStatus? = null,
                            val totalQuestions: Int,
                            val questionsProgressions: MutableMap<String,
                                    ISurveyQuestionMemberProgression> = mutableMapOf()): ProgressionV2() {}
