/*
 * Rebuilds a QuizMemberProgression from a stored quiz progression by reading known keys out of its
 * data map, then copies the member, content id, update date and type from the stored fields.
 */
package com.jaldevan.balthazar.android.content.database.mappers.progressionsV2

import com.jaldevan.balthazar.android.content.database.entities.progressionsV2.DBQuizProgression
import com.jaldevan.balthazar.android.content.progressionsV2.QuizMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionStatus
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type

/**
 * Reads an old quiz progression back, only to send it to the backend: the whole stored map is kept
 * in rawData, and the question progressions are not rebuilt.
 */
@Suppress("DEPRECATION")
class DBQuizProgressionInverseMapper : Mapper<DBQuizProgression, QuizMemberProgression> {

    override fun map(model: DBQuizProgression?): QuizMemberProgression? {
        model ?: return null
        val data = model.data
        // Values are cast with as?, so a missing or wrongly typed key gives null; numbers go
        // through Number, so a stored 12.0 or 12L both give 12. totalQuestions falls back to 0,
        // and the timeInSeconds key feeds elapsedDurationInSeconds.
        return QuizMemberProgression(
            libraryBookId = data?.get("libraryBookId") as? String,
            status = QuizProgressionStatus.fromApiValue(data?.get("status") as? String),
            correctAnswers = (data?.get("correctAnswers") as? Number)?.toInt(),
            totalQuestions = (data?.get("totalQuestions") as? Number)?.toInt() ?: 0,
            elapsedDurationInSeconds = (data?.get("timeInSeconds") as? Number)?.toLong()
        ).apply {
            member = model.member
            contentId = model.contentId
            // toMutableMap makes a copy, so edits to rawData leave the stored entity's map
            // unchanged.
            rawData = data?.toMutableMap()
            userUpdatedAtDate = ISO8601DateFormatter.parseISOString(model.userUpdateAt)
            type = ProgressionV2Type.fromApiValue(model.type)
        }
    }
}
