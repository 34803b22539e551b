/*
 * Converts a domain Post back into a network ApiPost. False flags and empty lists become null, so
 * the entity holds either a real value or nothing. Media are mapped item by item through an
 * ApiChildInverseMapper wrapped in a ListMapper. The dimension-test display fields are copied only
 * when the post lists exercises with dimensions. Otherwise the three display counts are set to
 * null. A null Post gives a null result.
 */
package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.network.entities.ApiPost
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestAnalysisMessage
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestsSphere
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.network.mappers.ApiChildInverseMapper

class ApiPostInverseMapper : Mapper<Post, ApiPost?> {

    override fun map(model: Post?): ApiPost? {
        model ?: return null

        val postMediasMapper = ListMapper(ApiChildInverseMapper())
        return ApiPost().apply {
            id = model.id()
            title = model.title
            content = model.content
            // Only true is kept and false becomes null. The same rule applies to needRefresh and
            // onDemand below, so these three flags are never set to an explicit false.
            textToSpeech = if (model.textToSpeech) true else null
            // Null items are dropped, and an empty result becomes null. For example, a post with
            // no media gives medias = null.
            medias = postMediasMapper.map(model.mediaList)
                ?.filterNotNull()
                ?.takeUnless { it.isEmpty() }
            contentType = model.contentType?.apiValue()
            exercisesWithDimensions = model.exercisesWithDimensions.takeUnless(List<String>::isEmpty)
            // Checks the field just assigned on the entity, which is null whenever the model list
            // was empty.
            if (this.exercisesWithDimensions.isNullOrEmpty()) {
                nbBestSpheresDisplay = null
                nbWorstSpheresDisplay = null
                maxAnalysisMessagesDisplay = null
            }
            else {
                // testSpheres and testAnalysisMessages are set only on this branch. In the other
                // branch they keep whatever ApiPost() gives them.
                mapDimensionTestResultProperties(model, this)
            }
            displayType = model.dimensionsResultDisplayType
            needRefresh = if (model.needRefresh) true else null
            onDemand = if (model.onDemand) true else null
        }
    }

    /**
     * Copies the display counts and both lists as they are, except that an empty list becomes
     * null.
     */
    private fun mapDimensionTestResultProperties(model: Post, result: ApiPost) {
        result.nbBestSpheresDisplay = model.nbBestSpheresDisplay
        result.nbWorstSpheresDisplay = model.nbWorstSpheresDisplay
        result.testSpheres = model.testSpheres.takeUnless(List<ApiTestsSphere>::isEmpty)
        result.maxAnalysisMessagesDisplay = model.maxAnalysisMessagesDisplay
        result.testAnalysisMessages = model.testAnalysisMessages.takeUnless(List<ApiTestAnalysisMessage>::isEmpty)
    }
}
