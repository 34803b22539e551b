/*
 * Turns an ExerciseItem into a database row tagged with the member and library book it belongs to.
 * Id and item type go into columns, and the rest is stored as Moshi-serialized ApiExerciceItem
 * JSON, which DBExerciceItemInverseMapper parses back.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBExerciceItem
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceItem
import com.jaldevan.balthazar.android.content.network.mappers.ApiExerciceItemInverseMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

internal class DBExerciceItemMapper constructor(private val moshi: Moshi,
                                                private val fromLibraryBookId: String?,
                                                private val forMemberId: String?) : Mapper<ExerciseItem, DBExerciceItem> {

    override fun map(from: ExerciseItem?): DBExerciceItem? {
        return from?.let {
            DBExerciceItem().apply {
                this.memberId = forMemberId
                this.libraryBookId = fromLibraryBookId
                this.id = it.id
                this.itemType = it.itemType?.apiValue
                val adapter = moshi.adapter(ApiExerciceItem::class.java)
                // The id is removed from the JSON because it lives in its own column. The item
                // type api value is written both into the JSON and into the itemType column.
                this.rawJson = adapter.toJson(ApiExerciceItemInverseMapper().map(it)?.apply {
                    this.id = null
                    this.itemType = from.itemType.apiValue
                })
            }
        }
    }


}
