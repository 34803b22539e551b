/*
 * Rebuilds an Exercise from its database row. The raw JSON is parsed as an ApiExercice, given back
 * its id and mapped by ApiExerciseMapper. The column values for id, mode, parent, chapter,
 * discipline and item ids are then copied over the result. These are exactly the fields
 * DBExerciseMapper removes from the JSON before storing it.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBExercise
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItemId
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.network.entities.ApiExercice
import com.jaldevan.balthazar.android.content.network.mappers.ApiExerciseMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

internal class DBExerciceInverseMapper constructor(private val moshi: Moshi) : Mapper<DBExercise, Exercise> {

    override fun map(from: DBExercise?): Exercise? {
        return from?.let {
            val adapter = moshi.adapter(ApiExercice::class.java)
            adapter.fromJson(from.rawJson.orEmpty())?.let {
                // The stored JSON carries no id, so the column id is put back on the parsed object
                // before ApiExerciseMapper runs.
                it.id = from.id
                ApiExerciseMapper().map(it)?.apply {
                    this.fromLibraryBookId = from.libraryBookId
                }?.copy(
                    id = from.id,
                    mode = ExerciseMode.fromApiValue(from.mode),
                    parentId = from.parentId,
                    chapterId = from.chapterId,
                    disciplineId = from.disciplineId,
                    itemsIds = fromFlattenChildren(from)
                )
            }
        }
    }

    // Item ids are stored as "type:id" strings; unknown types and empty ids are skipped
    private fun fromFlattenChildren(exercise: DBExercise): List<ExerciseItemId> {
        return exercise.itemsIds?.map {
            val values = it.split(":")
            val typeValue = values.getOrNull(0)
            val idValue = values.getOrNull(1)
            // fromApiValue is treated as nullable here. A null itemsIds column yields an empty
            // list, and "x:7" with a known type "x" gives ExerciseItemId("7", that type).
            val type = ExerciseItemType.fromApiValue(typeValue)
            if (type != null && !idValue.isNullOrEmpty()) {
                ExerciseItemId(idValue, type)
            } else {
                null
            }
        }?.filterNotNull().orEmpty()
    }
}
