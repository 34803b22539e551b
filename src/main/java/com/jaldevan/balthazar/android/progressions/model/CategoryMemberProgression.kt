/*
 * Holds one category's exercise counters and its child progressions. It derives elapsed time,
 * average score and completion share from the child exercise list, recomputing them from the
 * current list on every read.
 */
package com.jaldevan.balthazar.android.progressions.model

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression

data class CategoryMemberProgression(
    val category: Category? = null,
    var parentCategory: Category? = null,
    var exercisesItemsCorrectCount: Int,
    var exercisesItemsIncorrectCount: Int,
    var exercisesItemsTotalCount: Int,
    var isCategoryFinished: Boolean = false,
    var childrenExercicesProgressions: List<ExerciseMemberProgression> = emptyList(),
    var childrenCategoriesProgressions: List<CategoryMemberProgression> = emptyList(),
    var averageScoreExerciseFinished: Float = 0f,
    var categoryIcon: MediaWithFile? = null,
    var isLocked: Boolean = false,
){
    /**
     * Exercises with no recorded duration count as zero seconds.
     */
    val totalElapsedDurationInSeconds: Long
        get() = childrenExercicesProgressions.sumOf { it.elapsedDurationInSeconds ?: 0L }
    /**
     * Mean of the child exercise scores; with no child exercises average() yields NaN, which
     * scoreOver100 passes on.
     */
    val score: Float
        get() = childrenExercicesProgressions.map { it.score }.average().toFloat()
    val scoreOver100: Float
        get() = score * 100
    val exercisesCompletedPercent : Float
        get() {
            val finishedCount = childrenExercicesProgressions.filter { it.isFinished() }.size
            // For example, 3 finished of 4 gives 75f; an empty list divides 0f by zero and yields
            // NaN.
            return (finishedCount * 100f)/childrenExercicesProgressions.size
        }
}
