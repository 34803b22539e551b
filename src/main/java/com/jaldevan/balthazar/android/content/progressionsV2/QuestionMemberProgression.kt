/*
 * Holds one member's picked response indexes for a quiz question and a nullable correctness flag.
 */
package com.jaldevan.balthazar.android.content.progressionsV2

@Deprecated(message = "Old QUIZ to remove. Kept only for progressions migration for v7.0")
data class QuestionMemberProgression(val id: String,
                                     val responsesIndexes: List<Int>,
                                     val isCorrect: Boolean?): IQuestionProgression {

    override fun id(): String {
        return id
    }

    /**
     * Answered means at least one index was picked.
     */
    override fun isAnswered(): Boolean {
        return responsesIndexes.isNotEmpty()
    }

}
