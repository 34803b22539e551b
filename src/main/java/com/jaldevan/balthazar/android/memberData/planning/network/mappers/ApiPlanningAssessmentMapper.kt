/*
 * Turns a fetched API assessment into the model; the synchronization step applies it to the whole
 * fetched list through ListMapper, and a null entity maps to null.
 */
package com.jaldevan.balthazar.android.memberData.planning.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.network.entities.ApiPlanningAssessment

class ApiPlanningAssessmentMapper : Mapper<ApiPlanningAssessment, PlanningAssessment> {

    override fun map(model: ApiPlanningAssessment?): PlanningAssessment? {
        return model?.run {
            // The ISO 8601 date string is parsed back to the model's date type, reversing the
            // formatDate call in ApiPlanningAssessmentInverseMapper.
            PlanningAssessment(
                uuid = model.uuid,
                disciplineId = model.disciplineId,
                libraryBookId = model.libraryBookId,
                chaptersIds = model.chaptersIds,
                assessmentDate = ISO8601DateFormatter.parseISOString(model.assessmentDate)
            )
        }
    }
}
