/*
 * Rebuilds a Post from a DBPost row by parsing the stored raw JSON into an ApiPost with Moshi and
 * converting it with ApiPostMapper. The id, title and content type kept in the row's own columns
 * then replace the JSON values. This undoes DBPostMapper, which clears those three fields from the
 * JSON before storing.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBPost
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.network.entities.ApiPost
import com.jaldevan.balthazar.android.content.network.mappers.ApiPostMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.squareup.moshi.Moshi

class DBPostInverseMapper(private val moshi: Moshi) : Mapper<DBPost, Post> {

    override fun map(model: DBPost?): Post? {
        return if (model == null) {
            null
        } else {
            val postAdapter = moshi.adapter(ApiPost::class.java)
            // If Moshi parsing or ApiPostMapper yields null, the whole mapping returns null rather
            // than a partly built Post.
            postAdapter.fromJson(model.rawJson ?: "")?.run {
                ApiPostMapper().map(this)?.apply {
                    fromLibraryBookId = model.libraryBookId
                }?.let { post ->
                    post.copy(
                        id = model.id,
                        title = model.title,
                        contentType = ContentType.fromApiValue(model.contentType)
                    ).apply {
                        // copy() only carries constructor properties
                        testSpheres = post.testSpheres
                        testAnalysisMessages = post.testAnalysisMessages
                    }
                }
            }
        }
    }

}
