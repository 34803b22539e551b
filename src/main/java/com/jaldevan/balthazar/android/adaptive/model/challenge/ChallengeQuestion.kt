/*
 * Domain challenge question whose difficulty parameter is never null.
 */
package com.jaldevan.balthazar.android.adaptive.model.challenge

import com.jaldevan.balthazar.android.content.model.ExerciseItem

data class ChallengeQuestion(
    val id: String?,
    val badge: Int,
    val group: Int,
    val uniqueDifficultyParameter: Float,
    val challengeId: String?,
    val numberStars: Int
) {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it.
     */
    var exerciseItem: ExerciseItem? = null
}
