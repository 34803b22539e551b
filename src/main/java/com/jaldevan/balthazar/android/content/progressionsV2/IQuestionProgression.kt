/*
 * Progression of one question, giving its id and whether the member answered it.
 */
package com.jaldevan.balthazar.android.content.progressionsV2

@Deprecated(message = "Old QUIZ to remove. Kept only for progressions migration for v7.0")
interface IQuestionProgression {

    fun id(): String

    fun isAnswered(): Boolean
}
