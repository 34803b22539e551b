package com.jaldevan.balthazar.android.content.database.mappers.progressionsV2

import com.jaldevan.balthazar.android.content.database.entities.progressionsV2.DBExerciseProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2

/**
 * Stores an exercise progression, the reverse of DBExerciseProgressionInverseMapper. An
 * ExerciseMemberProgression is stored from its fields; any other progression keeps its raw data.
 * Null values are left out of the stored map.
 */
class DBExerciceProgressionMapper : Mapper<ProgressionV2, DBExerciseProgression> {

    override fun map(model: ProgressionV2?): DBExerciseProgression? {
        model ?: return null
        val data = if (model is ExerciseMemberProgression) toDBExerciseProgressionData(model) else model.rawData
        return DBExerciseProgression().apply {
            member = model.member
            contentId = model.contentId
            type = model.type?.apiValue()
            userUpdateAt = ISO8601DateFormatter.formatDate(model.userUpdatedAtDate)
            this.data = data?.mapNotNull { (key, value) -> value?.let { key to it } }?.toMap()
        }
    }
}
