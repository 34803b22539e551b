/*
 * Progression of one survey question, giving its id, its SurveyItemType and whether the member
 * answered it.
 */
package com.jaldevan.balthazar.android.content.progressionsV2

import com.jaldevan.balthazar.android.content.model.SurveyItemType

@Deprecated(message = "Old QUIZ to remove. Kept only for progressions migration for v7.0")
interface ISurveyQuestionMemberProgression {

    fun id(): String

    fun type(): SurveyItemType

    fun isAnswered(): Boolean
}
