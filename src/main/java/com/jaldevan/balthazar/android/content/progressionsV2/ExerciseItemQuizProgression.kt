/*
 * Holds the progression of one quiz item in an exercise: its points, whether it was answered
 * correctly, and the ids of the chosen answers.
 */
package com.jaldevan.balthazar.android.content.progressionsV2

import com.jaldevan.balthazar.android.content.model.ExerciseItemType

data class ExerciseItemQuizProgression(
    override val id: String,
    override val itemType: ExerciseItemType,
    override val points: Float?,
    override val maxPoints: Float?,
    val isAnswerCorrect: Boolean,
    val answersIds: List<String>
) : ExerciseItemMemberProgression() {

    /**
     * An item counts as answered once at least one answer id is recorded, whatever isAnswerCorrect
     * says.
     */
    override fun isAnswered(): Boolean {
        return answersIds.isNotEmpty()
    }
}
