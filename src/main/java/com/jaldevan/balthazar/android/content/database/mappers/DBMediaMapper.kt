/*
 * Turns a Media into a database row. The row records the library book, source and id in columns,
 * flags whether the media has a thumbnail URL, and keeps the whole media, id included, as
 * Moshi-serialized ApiMedia JSON.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBMedia
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaSource
import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.jaldevan.balthazar.android.content.network.mappers.ApiMediaInverseMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.squareup.moshi.Moshi

internal class DBMediaMapper constructor(private val moshi: Moshi,
                                         private val libraryBookIdParent: String?,
                                         private val fromSource: MediaSource?) : Mapper<Media, DBMedia> {

    override fun map(from: Media?): DBMedia? {
        return from?.let { media ->
            val adapter = moshi.adapter(ApiMedia::class.java)
            DBMedia().apply {
                this.libraryBookId = libraryBookIdParent
                // A null source leaves the source column null.
                this.source = fromSource?.getValue()
                this.id = media.id
                // The flag is only ever set to true here. When TextUtils counts thumbnailUrl as
                // empty, thumbnail keeps whatever value DBMedia starts with.
                if (!TextUtils.isEmpty(media.thumbnailUrl)) {
                    this.thumbnail = true
                }
                // Unlike the category and exercise mappers, no fields are nulled out. The JSON
                // alone is therefore enough for DBMediaInverseMapper.
                this.rawJson = adapter.toJson(ApiMediaInverseMapper().map(media))
            }
        }
    }

}
