/*
 * Builds a CoachingObjective from its API form, using the early returns of the elvis operator.
 */
package com.jaldevan.balthazar.android.memberData.coaching.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.memberData.coaching.network.entities.ApiCoachingObjective

/**
 * Maps an [ApiCoachingObjective] to a [CoachingObjective]; one without id or value gives null.
 */
class ApiCoachingObjectiveMapper : Mapper<ApiCoachingObjective, CoachingObjective> {

    override fun map(model: ApiCoachingObjective?): CoachingObjective? {
        // A null model or a null id ends the mapping with null.
        val id = model?.id ?: return null
        // A null value also gives null, so that every objective has both id and value for matching
        // against the profile field.
        val value = model.value ?: return null
        return CoachingObjective(
            id = id,
            value = value,
            label = model.name ?: "",
            minutesPerWeek = model.minutesPerWeek
        )
    }
}
