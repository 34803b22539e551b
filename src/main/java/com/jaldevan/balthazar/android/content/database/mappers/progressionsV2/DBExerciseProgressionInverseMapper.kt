/*
 * Rebuilds an ExerciseMemberProgression from a DBExerciseProgression row whose data map has the
 * layout written by toDBExerciseProgressionData. Every value is read with a safe cast, so a
 * missing or wrongly typed value becomes null instead of throwing. Stored items are rebuilt
 * through toExerciseItemProgression. Row columns such as member, contentId, the update date and
 * the type are set after construction.
 */
package com.jaldevan.balthazar.android.content.database.mappers.progressionsV2

import com.jaldevan.balthazar.android.content.database.entities.progressionsV2.DBExerciseProgression
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemQuizProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type

class DBExerciseProgressionInverseMapper : Mapper<DBExerciseProgression?, ExerciseMemberProgression?> {

    override fun map(model: DBExerciseProgression?): ExerciseMemberProgression? {
        return if (model == null) {
            null
        } else {
            // Entries that are not maps or not quiz items are dropped, so itemsCount counts only
            // the items that were rebuilt, not the stored list.
            val modelDataItems = model.data?.get("items") as? List<*>
            val itemsProgressions = modelDataItems?.mapNotNull {
                toExerciseItemProgression(it)
            }?.toList() ?: emptyList()
            val libraryBookId = model.data?.get("libraryBookId") as? String
            val status = ExerciseProgressionStatus.fromApiValue(model.data?.get("status") as? String)
            val retryMode = ExerciseRetryMode.fromApiValue(model.data?.get("retryMode") as? String)
            // Numbers are read through Number because the stored map may hold any numeric type.
            // For example, a stored Double 12.0 becomes 12L, and an Int 5 becomes 5.0f.
            val elapsedDurationInSeconds = (model.data?.get("timeInSeconds") as? Number)?.toLong()
            val points = (model.data?.get("points") as? Number)?.toFloat()
            val maxPoints = (model.data?.get("maxPoints") as? Number)?.toFloat()
            ExerciseMemberProgression(
                libraryBookId = libraryBookId,
                status = status,
                retryMode = retryMode,
                elapsedDurationInSeconds = elapsedDurationInSeconds,
                points = points,
                maxPoints = maxPoints,
                itemsProgressions = itemsProgressions.associateBy {
                    it.id
                }.toMutableMap(),
                itemsCount = itemsProgressions.size
            ).apply {
                member = model.member
                contentId = model.contentId
                // rawData is a mutable copy of the whole stored map, including keys not read
                // above.
                rawData = model.data?.toMutableMap()
                userUpdatedAtDate = ISO8601DateFormatter.parseISOString(model.userUpdateAt)
                type = ProgressionV2Type.fromApiValue(model.type)
            }
        }
    }

    /**
     * Returns null for anything that is not a map and for every item type except QUIZ.
     */
    private fun toExerciseItemProgression(itemMapObj: Any?): ExerciseItemMemberProgression? {
        return if (itemMapObj !is Map<*, *>) {
            null
        } else {
            val itemId = itemMapObj["id"] as? String
            val itemTypeStr = itemMapObj["itemType"] as? String
            val points = (itemMapObj["points"] as? Number)?.toFloat()
            val maxPoints = (itemMapObj["maxPoints"] as? Number)?.toFloat()
            val itemType = ExerciseItemType.fromApiValue(itemTypeStr)
            when (itemType) {
                ExerciseItemType.QUIZ -> {
                    // Answer ids are converted with toString, so non-string ids come back as text.
                    // A missing list becomes empty.
                    val answerIds = (itemMapObj["answerIds"] as? List<*>)?.map {
                        it.toString()
                    }?.toList() ?: emptyList()
                    val isCorrect = itemMapObj["isCorrect"] as? Boolean
                    ExerciseItemQuizProgression(
                        id = itemId ?: "",
                        itemType = itemType,
                        points = points,
                        maxPoints = maxPoints,
                        isAnswerCorrect = isCorrect == true,
                        answersIds = answerIds
                    )
                }
                else -> null
            }
        }
    }
}
