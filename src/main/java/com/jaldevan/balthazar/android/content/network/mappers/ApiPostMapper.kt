/*
 * Builds a domain Post from a network ApiPost. Missing flags become false, missing display counts
 * become 0 and missing lists become empty, so none of these fields in the Post is null. Media go
 * through an ApiChildMapper wrapped in a ListMapper, and null items are dropped. A null ApiPost
 * gives a null Post.
 */
package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.network.entities.ApiPost
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.network.mappers.ApiChildMapper

class ApiPostMapper : Mapper<ApiPost?, Post?> {

    override fun map(model: ApiPost?): Post? {
        model ?: return null

        val postMediasMapper = ListMapper(ApiChildMapper())
        // The "== true" checks turn both null and false into false. A null media list, or one
        // whose items all map to null, ends up as an empty list.
        return Post(
                id = model.id,
                title = model.title,
                content = model.content,
                contentType = ContentType.fromApiValue(model.contentType),
                textToSpeech = model.textToSpeech == true,
                needRefresh = model.needRefresh == true,
                mediaList = postMediasMapper.map(model.medias)?.filterNotNull().orEmpty(),
                onDemand = model.onDemand == true,
                exercisesWithDimensions = model.exercisesWithDimensions.orEmpty(),
                dimensionsResultDisplayType = model.displayType,
                nbBestSpheresDisplay = model.nbBestSpheresDisplay ?: 0,
                nbWorstSpheresDisplay = model.nbWorstSpheresDisplay ?: 0,
                maxAnalysisMessagesDisplay = model.maxAnalysisMessagesDisplay ?: 0
        ).apply {
            // These two lists are set after construction rather than through the constructor. A
            // null list becomes empty.
            this.testSpheres = model.testSpheres.orEmpty()
            this.testAnalysisMessages = model.testAnalysisMessages.orEmpty()
        }
    }
}
