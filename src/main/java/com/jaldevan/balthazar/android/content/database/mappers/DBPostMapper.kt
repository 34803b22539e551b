/*
 * Turns a Post into a DBPost row for storage. The id, title and content type go into dedicated
 * columns, and everything else is serialised into rawJson through ApiPostInverseMapper and Moshi.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBPost
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.network.entities.ApiPost
import com.jaldevan.balthazar.android.content.network.mappers.ApiPostInverseMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

/**
 * libraryBookIdParent is fixed per mapper instance, so every post mapped by one instance is tagged
 * with the same library book id.
 */
class DBPostMapper(private val moshi: Moshi, private val libraryBookIdParent: String?) : Mapper<Post, DBPost> {

    override fun map(model: Post?): DBPost? {
        return if (model == null) {
            null
        } else {
            val postAdapter = moshi.adapter(ApiPost::class.java)
            DBPost().apply {
                libraryBookId = libraryBookIdParent
                id = model.id
                title = model.title
                // A null content type is stored as a null column, which DBPostInverseMapper later
                // passes to ContentType.fromApiValue.
                contentType = model.contentType?.apiValue()
                // id, title and content type are kept in their own columns, not in the raw JSON
                rawJson = postAdapter.toJson(ApiPostInverseMapper().map(model)?.apply {
                    id = null
                    title = null
                    contentType = null
                })
            }
        }
    }

}
