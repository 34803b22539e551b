/*
 * Turns a model assessment into the API entity posted by the planning sync; only uuid, discipline,
 * book, chapters and date are copied into it.
 */
package com.jaldevan.balthazar.android.memberData.planning.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.network.entities.ApiPlanningAssessment

class ApiPlanningAssessmentInverseMapper : Mapper<PlanningAssessment, ApiPlanningAssessment> {

    override fun map(model: PlanningAssessment?): ApiPlanningAssessment? {
        // A null model gives null.
        return model?.run {
            ApiPlanningAssessment().apply {
                this.uuid = model.uuid
                this.disciplineId = model.disciplineId
                this.libraryBookId = model.libraryBookId
                this.chaptersIds = model.chaptersIds
                // The model date becomes an ISO 8601 string, the form ApiPlanningAssessmentMapper
                // reads back with parseISOString.
                this.assessmentDate = ISO8601DateFormatter.formatDate(model.assessmentDate)
            }
        }
    }
}
