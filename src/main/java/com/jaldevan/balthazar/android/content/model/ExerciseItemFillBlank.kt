/*
 * Holds a fill-in-the-blank exercise item whose fields are fixed after construction, except
 * hintHtml, which can be reassigned.
 */
package com.jaldevan.balthazar.android.content.model

/**
 * itemType defaults to FILL_BLANK, but a caller can pass another value. Nothing here checks the
 * blanks against contentHTML.
 */
data class ExerciseItemFillBlank(override val id: String,
                                 override val itemType : ExerciseItemType = ExerciseItemType.FILL_BLANK,
                                 override val maxPoints : Int,
                                 override val statementId : String?,

                                 val contentHTML: String?,
                                 var hintHtml: String?,
                                 val instruction : ExerciseItemHTML?,
                                 val blanks: List<ExerciceItemBlank>) : ExerciseItem()
