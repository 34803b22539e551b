/*
 * Holds one member's chosen response indexes for a multiple-choice survey question, exposed
 * through the survey question interface with a fixed type.
 */
package com.jaldevan.balthazar.android.content.progressionsV2

import com.jaldevan.balthazar.android.content.model.SurveyItemType

@Deprecated(message = "Old QUIZ to remove. Kept only for progressions migration for v7.0")
data class SurveyQuestionMultichoiceMemberProgression(val id: String,
                                                      val responsesIndexes: List<Int>): ISurveyQuestionMemberProgression {

    override fun id(): String {
            return id
        }

    override fun type(): SurveyItemType {
        return SurveyItemType.MULTICHOICE
    }

    /**
     * An empty list counts as unanswered; any picked index counts as answered.
     */
    override fun isAnswered(): Boolean {
        return responsesIndexes.isNotEmpty()
    }

}
