/*
 * Base for exercise items used as content: each exposes an id, an optional statement id, points
 * and a type, and may hold a reference to its statement object.
 */
package com.jaldevan.balthazar.android.content.model

import com.jaldevan.balthazar.android.core.model.content.Content

abstract class ExerciseItem: Content {
    abstract val id: String
    abstract val statementId: String?
    abstract val maxPoints: Int
    abstract val itemType: ExerciseItemType
    var linkedExerciseItemStatement: ExerciseItemStatement? = null

    override fun id(): String {
        return id
    }

    /**
     * Every type except STATEMENT counts, the same rule as Exercise.safeItemWithProgressionIds.
     */
    val isExerciseItemWithProgression: Boolean
        get() = ExerciseItemType.STATEMENT != itemType
}
