/*
 * Singleton predicate that selects exercise items whose itemType is STATEMENT, usable wherever an
 * (ExerciseItem) -> Boolean is expected, such as filter.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.ExerciseItemType

internal object StatementItemFilter : (ExerciseItem) -> Boolean {
    override fun invoke(item: ExerciseItem) : Boolean {
        return item.itemType == ExerciseItemType.STATEMENT
    }
}
