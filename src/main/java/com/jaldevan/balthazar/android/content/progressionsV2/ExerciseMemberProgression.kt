/*
 * Holds the mutable progression of one member through an exercise: status, retry mode, elapsed
 * time, points, and per-item progressions keyed by item id. The score and the correct and
 * incorrect views are computed on every read from the current map and points, so they follow any
 * change. removeIncorrectItemsProgressions changes the map and then recomputes points from what
 * remains.
 */
package com.jaldevan.balthazar.android.content.progressionsV2

import com.jaldevan.balthazar.android.core.utils.score.CalculationUtils
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2

class ExerciseMemberProgression(
    val libraryBookId : String?,
    var status: ExerciseProgressionStatus? = null,
    var retryMode: ExerciseRetryMode? = null,
    var elapsedDurationInSeconds: Long? = null,
    var points: Float? = null,
    var maxPoints: Float? = null,
    val itemsProgressions : MutableMap<String, ExerciseItemMemberProgression> = mutableMapOf(),
    var itemsCount: Int
): ProgressionV2() {
    /**
     * retryMode and itemsCount are not included in the output.
     */
    override fun toString(): String {
        return "ExerciseMemberProgression(libraryBookId=$libraryBookId, status=$status, elapsedDurationInSeconds=$elapsedDurationInSeconds, points=$points, maxPoints=$maxPoints, itemsProgressions=$itemsProgressions)"
    }

    /**
     * A null points or maxPoints counts as 0 before getScore is called.
     */
    val score: Float
        get() = CalculationUtils.getScore(points?:0f, maxPoints?:0f)

    /**
     * For example, a score of 0.75 gives 75.
     */
    val scoreOver100: Float
        get() = score * 100f

    val itemsProgressionsIncorrect: Map<String, ExerciseItemMemberProgression>
        get() = itemsProgressions.filterValues { it.isIncorrect() }

    val itemsProgressionsCorrect: Map<String, ExerciseItemMemberProgression>
        get() = itemsProgressions.filterValues { it.isCorrect() }

    /**
     * Removes every entry whose isIncorrect() is true, then replaces points with the sum of the
     * remaining items' points, with null counting as 0. For example, items worth 2, null and 3
     * (incorrect) leave points at 2. maxPoints is not changed.
     */
    fun removeIncorrectItemsProgressions() {
        itemsProgressions.keys.removeAll(itemsProgressionsIncorrect.keys)
        points = itemsProgressions.values.sumOf { it.points?.toDouble() ?: 0.0 }.toFloat()

    }

    val itemsProgressionsMaxPointsSum: Float
        get() = itemsProgressions.values.sumOf{ it.maxPoints?.toDouble() ?: 0.0 }.toFloat()

    fun isFinished(): Boolean {
        return ExerciseProgressionStatus.FINISHED ==  status
    }

}
