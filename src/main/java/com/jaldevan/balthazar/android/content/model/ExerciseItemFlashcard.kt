/*
 * Holds a flashcard exercise item: the shared ExerciseItem properties plus an optional explanation
 * and an optional instruction, each given as HTML with an optional media id.
 */
package com.jaldevan.balthazar.android.content.model

data class ExerciseItemFlashcard(override val id: String,
                                 override val itemType : ExerciseItemType = ExerciseItemType.FLASHCARD,
                                 override val maxPoints : Int,
                                 override val statementId : String?,

                                 val explanation : ExerciseItemHTML?,
                                 val instruction : ExerciseItemHTML?) : ExerciseItem()
