/*
 * Turns an Exercise into a database row for a member and library book. Id, mode, parent, chapter,
 * discipline and item ids get their own columns, and the remaining data is stored as
 * Moshi-serialized ApiExercice JSON. DBExerciceInverseMapper parses that JSON and lays the column
 * values back over it, so any field nulled here must be restored there.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBExercise
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.network.entities.ApiExercice
import com.jaldevan.balthazar.android.content.network.mappers.ApiExerciceInverseMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

internal class DBExerciseMapper constructor(private val moshi: Moshi,
                                            private val fromLibraryBookId: String?,
                                            private val forMemberId: String?) : Mapper<Exercise, DBExercise> {

    override fun map(from: Exercise?): DBExercise? {
        return from?.let { exercice ->
            DBExercise().apply {
                this.memberId = forMemberId
                this.libraryBookId = fromLibraryBookId
                this.id = exercice.id
                this.mode = exercice.mode?.apiValue
                this.parentId = exercice.parentId
                this.chapterId = exercice.chapterId
                this.disciplineId = exercice.disciplineId
                // Item ids become "type:id" strings, which DBExerciceInverseMapper splits back
                // into ExerciseItemId values.
                this.itemsIds = flattenItemsIds(exercice)
                val adapter = moshi.adapter(ApiExercice::class.java)
                // Fields stored in their own columns are left out of the raw JSON
                this.rawJson = adapter.toJson(ApiExerciceInverseMapper().map(exercice)?.apply {
                    this.id = null
                    this.mode = null
                    this.parentId = null
                    this.chapterId = null
                    this.disciplineId = null
                    // The item objects are not serialized with this row; only their ids are kept,
                    // through the itemsIds column.
                    this.items = null
                })
            }
        }
    }

    private fun flattenItemsIds(exercice: Exercise): List<String> {
        // Ids whose type has a null or empty api value are dropped. For example, type value "x"
        // with id "7" gives "x:7".
        return exercice.itemsIds.filter { !it.type.apiValue.isNullOrEmpty() }.map {
            "${it.type.apiValue}:${it.id}"
        }
    }

}
