/*
 * Converts a domain Exercise back into the ApiExercice network entity, the reverse of the inbound
 * mapping. Scalar fields are copied as they are, and enum-like fields are written through their
 * apiValue. Each nested configuration block (relationships, introduction, gameplay options, end of
 * exercise, dimension test) is created only when the model holds meaningful data for it. When it
 * does not, that block stays null in the payload rather than appearing as an empty object.
 */
package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItemId
import com.jaldevan.balthazar.android.content.network.entities.ApiExercice
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceDimensionTestConfig
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceEndConfig
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceGameplayConfig
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceItemHtmlWithMedia
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceRelationships
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciseItemId
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiDimension
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiExerciceInverseMapper: Mapper<Exercise, ApiExercice> {

    override fun map(model: Exercise?): ApiExercice? {
        // A null Exercise maps to null.
        model ?: return null
        val apiExercise = ApiExercice()
        apiExercise.id = model.id
        apiExercise.title = model.title
        apiExercise.mode = model.mode?.apiValue
        apiExercise.parentId = model.parentId
        apiExercise.disciplineId = model.disciplineId
        apiExercise.chapterId = model.chapterId
        // The relationships block is created when at least one of the two ids is non-blank. Both
        // ids are then copied as they are, so the other one may still be null or blank.
        if (!model.courseCategoryId.isNullOrBlank() || !model.coursePostId.isNullOrBlank()) {
            apiExercise.relationships = ApiExerciceRelationships().apply {
                courseCategoryId = model.courseCategoryId
                coursePostId = model.coursePostId
            }
        }
        apiExercise.maxPoints = model.maxPoints
        apiExercise.itemsType = model.itemsType?.apiValue
        // map each ExerciseItemId to its API representation, keeping its type
        apiExercise.items = model.itemsIds.map { exerciseItem: ExerciseItemId ->
            val apiExerciseItemId = ApiExerciseItemId()
            apiExerciseItemId.id = exerciseItem.id
            // The item type is written through its apiValue.
            apiExerciseItemId.itemType = exerciseItem.type.apiValue
            apiExerciseItemId
        }.toList()
        // The introduction is sent only when its HTML is non-empty, so a media id without HTML is
        // dropped.
        if (!model.introductionHTML.isNullOrEmpty()) {
            val introductionHtml = ApiExerciceItemHtmlWithMedia()
            introductionHtml.contentHtml = model.introductionHTML
            introductionHtml.mediaId = model.introductionMediaId
            apiExercise.introduction = introductionHtml
        }
        // The gameplay block exists only if at least one option is set. Inside it, false flags and
        // non-positive durations become null. For example, mixItems=false, isTimed=true and
        // durationInSeconds=0 give mixItems=null, timed=true and duration=null.
        if (model.mixItems || model.isTimed || model.durationInSeconds > 0) {
            val apiExerciceGameplayConfig = ApiExerciceGameplayConfig()
            apiExerciceGameplayConfig.mixItems = if (model.mixItems) model.mixItems else null
            apiExerciceGameplayConfig.timed = if (model.isTimed) model.isTimed else null
            apiExerciceGameplayConfig.duration = if (model.durationInSeconds > 0) model.durationInSeconds else null
            apiExercise.gameplayOptions = apiExerciceGameplayConfig
        }
        // The end-of-exercise block needs non-blank HTML. Whitespace-only HTML also drops the
        // external-browser flag.
        if (!model.endOfExerciceHTML.isNullOrBlank()) {
            val apiExerciceEndConfig = ApiExerciceEndConfig()
            apiExerciceEndConfig.contentHtml = model.endOfExerciceHTML
            apiExerciceEndConfig.openURLinExternalBrowser = model.endOfExerciceOpenUrlInExternalWebBrowser
            apiExercise.endOfExercise = apiExerciceEndConfig
        }
        // IRT data is sent only when it has thresholds; otherwise the field is cleared to null.
        apiExercise.irt = if (model.irt?.thresholds != null) model.irt else null
        // The dimension test block is built only when there is at least one dimension. An empty
        // list of result post ids is sent as null.
        if (model.dimensionsList.isNotEmpty()) {
            val apiExerciceDimensionTestConfig = ApiExerciceDimensionTestConfig()
            apiExerciceDimensionTestConfig.resultPostIds = model.dimensionTestResultsPostsIds.takeUnless { it.isEmpty() }

            // Each dimension is copied field by field into a new ApiDimension.
            apiExerciceDimensionTestConfig.dimensions = model.dimensionsList
                .map {
                    val apiDimension = ApiDimension()
                    apiDimension.id = it.id
                    apiDimension.name = it.name
                    apiDimension.min = it.min
                    apiDimension.max = it.max
                    apiDimension
                }
                .toList()
                .takeIf { it.isNotEmpty() }

            apiExercise.dimensionTest = apiExerciceDimensionTestConfig
        }
        return apiExercise
    }
}
