/*
 * Holds an exercise's settings with two views of its items: the id references in itemsIds and the
 * loaded items list, which may still be empty. The getters filter either view by
 * ExerciseItemType.TYPES_DISPLAYED, and the count getters choose between the two views. The list
 * extension groups loaded items into pages, each opening at a statement and holding the items that
 * point back to it.
 */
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

    val safeItems: List<ExerciseItem>
        get() {
            return items.filter { exerciseItem ->
                ExerciseItemType.TYPES_DISPLAYED.contains(exerciseItem.itemType)
            }
        }

    val safeItemIds: List<String>
        get() {
            return itemsIds.filter { itemId ->
                ExerciseItemType.TYPES_DISPLAYED.contains(itemId.type)
            }.map {
                it.id
            }
        }

    val safeItemsCount: Int
        get() {
            // Loaded items win once present; before loading, the count comes from the ids, so 5
            // ids with 4 displayed types give 4.
            return when {
                items.isNotEmpty() -> safeItems.size
                else -> safeItemIds.size
            }
        }

    val safeItemsWithProgressionsCount: Int
        get() {
            // Always counted from ids, even after items are loaded, and statements are excluded.
            return safeItemWithProgressionIds.size
        }

    val itemStatementIds: List<ExerciseItemId>
        get() {
            // This does not check TYPES_DISPLAYED.
            return itemsIds.filter { it.type == ExerciseItemType.STATEMENT }
        }

    val safeItemWithProgressionIds: List<String>
        get() {
            return itemsIds.filter { itemId ->
                (ExerciseItemType.TYPES_DISPLAYED.contains(itemId.type) && ExerciseItemType.STATEMENT != itemId.type)
            }.map {
                it.id
            }.toList()
        }
}

fun List<ExerciseItem>.splitExerciseItemsInSequences(): List<List<ExerciseItem>> {
    val exerciceItemsList = this
    // A single page is returned when no item refers to a statement.
    if (exerciceItemsList.isEmpty() || exerciceItemsList.none { !it.statementId.isNullOrBlank() }) {
        // No nesting, only one page
        return listOf(exerciceItemsList)
    }

    // The outer loop only checks whether a statement exists; the first one found triggers one
    // grouping pass over the whole list, and a list without statements stays one page.
    exerciceItemsList.forEach { item ->
        if (item is ExerciseItemStatement) {
            val sequences = mutableListOf<MutableList<ExerciseItem>>()
            var currentSequence: MutableList<ExerciseItem> = mutableListOf()
            exerciceItemsList.forEach { seqItem ->
                when {
                    seqItem is ExerciseItemStatement -> {
                        // A statement starts a new page unless the previous item is itself a
                        // statement, so consecutive statements share a page.
                        if (currentSequence.isEmpty() || currentSequence.lastOrNull() !is ExerciseItemStatement) {
                            // 1 item is statement and is not a nested item
                            sequences.add(currentSequence)
                            currentSequence = mutableListOf(seqItem)
                        } else {
                            //nested statement
                            currentSequence.add(seqItem)
                        }
                    }
                    // For A, S1, B(S1), C(S1), D with A and D unlinked: A opens a page, S1 opens
                    // the next, B follows the statement, C matches S1 by id, and D opens a third,
                    // giving [A], [S1, B, C], [D].
                    currentSequence.isNotEmpty() && (currentSequence.lastOrNull() is ExerciseItemStatement || currentSequence.any { it is ExerciseItemStatement && it.id == seqItem.statementId } || currentSequence.none { !it.statementId.isNullOrBlank() }) -> {
                        // Item linked to last item (statement), to a statement inside current sequence, or no item of the sequence is linked to a statement
                        currentSequence.add(seqItem)
                    }
                    else -> {
                        // No link to a statement --> create a new sequence
                        sequences.add(currentSequence)
                        currentSequence = mutableListOf(seqItem)
                    }
                }
            }
            sequences.add(currentSequence)
            // This removes the empty list that is added when the first page opens.
            return sequences.filter { it.isNotEmpty() }
        }
    }
    return listOf(exerciceItemsList)
}
