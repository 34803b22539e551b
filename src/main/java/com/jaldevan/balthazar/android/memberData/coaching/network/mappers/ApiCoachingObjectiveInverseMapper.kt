/*
 * Copies a CoachingObjective's four fields into a new ApiCoachingObjective; a null model gives
 * null.
 */
package com.jaldevan.balthazar.android.memberData.coaching.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.memberData.coaching.network.entities.ApiCoachingObjective

/**
 * Maps a [CoachingObjective] back to the [ApiCoachingObjective] stored on file; the reverse of
 * [ApiCoachingObjectiveMapper].
 */
class ApiCoachingObjectiveInverseMapper : Mapper<CoachingObjective, ApiCoachingObjective> {

    override fun map(model: CoachingObjective?): ApiCoachingObjective? {
        return model?.let {
            ApiCoachingObjective().apply {
                id = it.id
                value = it.value
                // The model's label goes to the API name field, the field that
                // ApiCoachingObjectiveMapper reads label from.
                name = it.label
                minutesPerWeek = it.minutesPerWeek
            }
        }
    }
}
