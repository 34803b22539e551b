/*
 * Flattens an ExerciseMemberProgression into a string-keyed map for storage, in the layout that
 * DBExerciseProgressionInverseMapper reads back.
 */
package com.jaldevan.balthazar.android.content.database.mappers.progressionsV2

import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemQuizProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression

/**
 * Null top-level fields are left out of the map instead of being stored as null values, and
 * elapsedDurationInSeconds is written under the key timeInSeconds.
 */
fun toDBExerciseProgressionData(model: ExerciseMemberProgression): Map<String, Any?> {
    val data = mutableMapOf<String, Any?>()
    model.status?.apiValue?.let {
        data["status"] = it
    }
    model.retryMode?.apiValue?.let {
        data["retryMode"] = it
    }
    model.libraryBookId?.let {
        data["libraryBookId"] = it
    }
    model.elapsedDurationInSeconds?.let {
        data["timeInSeconds"] = it
    }
    model.points?.let {
        data["points"] = it
    }
    model.maxPoints?.let {
        data["maxPoints"] = it
    }
    // The items key is written only when at least one item progression exists. Each item becomes a
    // map with id and itemType, and quiz items also carry isCorrect, answerIds, points and
    // maxPoints, which may be null.
    if (model.itemsProgressions.isNotEmpty()) {
        val itemsRaw = model.itemsProgressions.values.map {
            val itemAttributes = mutableMapOf<String, Any?>(
                "id" to it.id,
                "itemType" to it.itemType.apiValue
            )
            if (it is ExerciseItemQuizProgression) {
                itemAttributes["isCorrect"] = it.isAnswerCorrect
                itemAttributes["answerIds"] = it.answersIds
                itemAttributes["points"] = it.points
                itemAttributes["maxPoints"] = it.maxPoints
            }
            itemAttributes
        }
        data["items"] = itemsRaw
    }
    return data
}
