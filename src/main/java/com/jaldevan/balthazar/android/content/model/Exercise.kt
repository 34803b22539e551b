package com.jaldevan.balthazar.android.content.model

import com.jaldevan.balthazar.android.content.network.entities.ApiQuizIRT
import com.jaldevan.balthazar.android.core.model.content.Content

data class Exercise(
        val id: String,
        val title: String?,
        val mode: ExerciseMode? = ExerciseMode.NORMAL,
        val parentId: String?,
        val chapterId: String?,
        val disciplineId: String?,
        val courseCategoryId: String?,
        val coursePostId: String?,
        val maxPoints: Int,
        val itemsType: ExerciseItemType?,
        val itemsIds: List<ExerciseItemId>,
        var items: List<ExerciseItem> = emptyList(),
        val mixItems: Boolean = false,
        val durationInSeconds: Long = 0L,
        val isTimed: Boolean = false,
        val irt: ApiQuizIRT? = null,
        val endOfExerciceHTML: String? = null,
        val endOfExerciceOpenUrlInExternalWebBrowser: Boolean = false,
        val dimensionsList: List<Dimension> = emptyList(),
        val dimensionTestResultsPostsIds: List<String> = emptyList(),
        val introductionHTML: String? = null,
        val introductionMediaId: String? = null,
        var fromLibraryBookId: String? = null
) : Content {

    override fun id(): String {
        return id
    }

    /**
     * Drops items whose type is not in TYPES_DISPLAYED and keeps the original order.
     */
    fun getSafeItems(): List<ExerciseItem> {
        return items.filter { exerciseItem ->
            ExerciseItemType.TYPES_DISPLAYED.contains(exerciseItem.itemType)
        }
    }

    fun getSafeItemIds(): List<String> {
        return itemsIds.filter { itemId ->
            ExerciseItemType.TYPES_DISPLAYED.contains(itemId.type)
        }.map {
            it.id
        }
    }

    fun getSafeItemsCount(): Int {
        return when {
            // When items have not been filled in, the count falls back to the item ids, so both
            // sources go through the same TYPES_DISPLAYED filter.
            items.isNotEmpty() -> getSafeItems().size
            else -> getSafeItemIds().size
        }
    }

    fun getSafeItemsWithProgressionsCount(): Int {
        return getSafeItemWithProgressionIds().size
    }

    /**
     * Unlike the other filters here, this one does not check TYPES_DISPLAYED.
     */
    fun getItemStatementIds(): List<ExerciseItemId> {
        return itemsIds.filter { it.type == ExerciseItemType.STATEMENT }
    }

    /**
     * Keeps displayed types minus STATEMENT, the same rule as
     * ExerciseItem.isExerciseItemWithProgression, so this count matches the items that report
     * progression.
     */
    fun getSafeItemWithProgressionIds(): List<String> {
        return itemsIds.filter { itemId ->
            (ExerciseItemType.TYPES_DISPLAYED.contains(itemId.type) && ExerciseItemType.STATEMENT != itemId.type)
        }.map {
            it.id
        }.toList()
    }
}
