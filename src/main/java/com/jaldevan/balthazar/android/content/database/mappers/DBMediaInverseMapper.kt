/*
 * Rebuilds a Media by parsing the row's raw JSON as an ApiMedia with Moshi and mapping it through
 * ApiMediaMapper.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBMedia
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.jaldevan.balthazar.android.content.network.mappers.ApiMediaMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

internal class DBMediaInverseMapper constructor(private val moshi: Moshi) : Mapper<DBMedia, Media> {

    override fun map(from: DBMedia?): Media? {
        return from?.let {
            val adapter = moshi.adapter(ApiMedia::class.java)
            // Only the JSON is read, so the library book, source and thumbnail columns play no
            // part. The id comes from the JSON, which DBMediaMapper stores with nothing removed.
            adapter.fromJson(from.rawJson.orEmpty())?.let {
                ApiMediaMapper().map(it)
            }
        }
    }
}
