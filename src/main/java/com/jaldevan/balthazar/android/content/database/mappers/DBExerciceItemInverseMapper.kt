/*
 * Rebuilds an ExerciseItem by parsing the row's raw JSON as an ApiExerciceItem with Moshi and
 * mapping it through ApiExerciceItemMapper.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBExerciceItem
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceItem
import com.jaldevan.balthazar.android.content.network.mappers.ApiExerciceItemMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

internal class DBExerciceItemInverseMapper constructor(private val moshi: Moshi) : Mapper<DBExerciceItem, ExerciseItem> {

    override fun map(from: DBExerciceItem?): ExerciseItem? {
        return from?.let {
            val adapter = moshi.adapter(ApiExerciceItem::class.java)
            // The id and item type columns overwrite the parsed values before mapping, since
            // DBExerciceItemMapper stores the JSON without an id. A null row or a null parse
            // result gives null.
            adapter.fromJson(from.rawJson.orEmpty())?.apply {
                this.id = from.id
                this.itemType = from.itemType
            }?.let {
                ApiExerciceItemMapper().map(it)
            }
        }
    }
}
