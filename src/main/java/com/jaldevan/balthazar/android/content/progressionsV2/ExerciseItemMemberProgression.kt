package com.jaldevan.balthazar.android.content.progressionsV2

import com.jaldevan.balthazar.android.content.model.ExerciseItemType

/**
 * Progression of one item of an exercise.
 */
abstract class ExerciseItemMemberProgression {
    abstract val id: String
    abstract val itemType: ExerciseItemType
    abstract val points: Float?
    abstract val maxPoints: Float?

    abstract fun isAnswered(): Boolean

    /**
     * An answered item is correct when it earned all its points, null points counting as 0.
     */
    open fun isCorrect(): Boolean {
        val max = maxPoints ?: 0f
        return isAnswered() && max > 0f && (points ?: 0f) >= max
    }

    open fun isIncorrect(): Boolean {
        return isAnswered() && !isCorrect()
    }
}
