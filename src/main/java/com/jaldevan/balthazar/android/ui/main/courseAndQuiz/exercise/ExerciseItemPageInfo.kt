/*
 * Describes one exercise item page: the item, its mode, retry and banner data, and its position
 * within the exercise. The position fields feed the last-item check and the "n/count" progression
 * labels, and progression is reported only for items that are not statements.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode

data class ExerciseItemPageInfo(
    override val pageId: String,
    val exerciseMode: ExerciseMode,
    val exercise: Exercise?,
    val libraryBookId: String?,
    val item: ExerciseItem,
    val indexInExercise: Int?,
    val exerciseItemsCount: Int?,
    val retryMode: ExerciseRetryMode?,
    val customerBannerCategory: CategoryWithIcon?,
    val isInParentTestMode: Boolean,
    val challengeQuestionStarsNumber: Int = 0
): PageInfo() {
    val isLastItemInExercise: Boolean
        get() {
            // True when the index reaches or passes the last slot, so index 4 with count 5 gives 4
            // >= 4. A null index or count gives false.
            return indexInExercise != null
                    && exerciseItemsCount != null
                    && indexInExercise >= exerciseItemsCount - 1
        }

    /** Number of this item among the items to answer, from 1; empty for a statement. */
    val nbPageProgressionPrefix: String
        get() = indexInExercise?.let { (it + 1).toString() } ?: ""

    /** "/count" of the items to answer; empty when the count is unknown. */
    val nbPageProgressionSuffix: String
        get() = exerciseItemsCount?.let { "/$it" } ?: ""

    /**
     * Every item type other than STATEMENT counts as a page with progression.
     */
    override val isPageWithProgression: Boolean
        get() = ExerciseItemType.STATEMENT != item.itemType
}
