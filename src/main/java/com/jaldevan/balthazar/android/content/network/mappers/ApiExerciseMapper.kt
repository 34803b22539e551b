/*
 * Converts a network exercise into the domain Exercise, or into null when it has no usable id.
 * Items are not fully mapped here: each one is reduced to an ExerciseItemId holding its id and
 * parsed type. The optional gameplay, end-of-exercise, dimension test and introduction sections
 * are flattened into plain fields with defaults.
 */
package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.Dimension
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItemId
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.network.entities.ApiExercice
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiExerciseMapper : Mapper<ApiExercice, Exercise> {
    override fun map(model: ApiExercice?): Exercise? {
        if (model?.id.isNullOrBlank()) return null
        // The elvis return lets model be used as non-null in the constructor call below.
        val id = model?.id ?: return null
        // Without gameplay options, the exercise is not mixed, not timed and has a duration of 0
        // seconds. A dimension missing its id or name gets "" and is kept rather than dropped.
        return Exercise(
            id = id,
            title = model.title,
            mode = ExerciseMode.fromApiValue(model.mode),
            parentId = model.parentId,
            disciplineId = model.disciplineId,
            chapterId = model.chapterId,
            courseCategoryId = model.relationships?.courseCategoryId,
            coursePostId = model.relationships?.coursePostId,
            maxPoints = model.maxPoints,
            itemsType = ExerciseItemType.fromApiValue(model.itemsType),
            itemsIds = model.items?.mapNotNull { item ->
                val itemId = item?.id
                val itemType = ExerciseItemType.fromApiValue(item?.itemType)
                // An item is left out when its id is empty or its type is unrecognised. An item
                // whose type parses as MIXED is still listed here, even though
                // ApiExerciceItemMapper maps it to null.
                if (itemId.isNullOrEmpty() || itemType == null) null else ExerciseItemId(itemId, itemType)
            }.orEmpty(),
            mixItems = model.gameplayOptions?.mixItems ?: false,
            durationInSeconds = model.gameplayOptions?.duration ?: 0L,
            isTimed = model.gameplayOptions?.timed ?: false,
            irt = model.irt,
            endOfExerciceHTML = model.endOfExercise?.contentHtml,
            endOfExerciceOpenUrlInExternalWebBrowser = model.endOfExercise?.openURLinExternalBrowser ?: false,
            dimensionsList = model.dimensionTest?.dimensions?.filterNotNull()?.map { dimension ->
                Dimension(
                    id = dimension.id ?: "",
                    name = dimension.name ?: "",
                    min = dimension.min,
                    max = dimension.max
                )
            }.orEmpty(),
            dimensionTestResultsPostsIds = model.dimensionTest?.resultPostIds?.filterNotNull().orEmpty(),
            introductionHTML = model.introduction?.contentHtml,
            introductionMediaId = model.introduction?.mediaId,
            )
    }
}
