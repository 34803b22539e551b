/*
 * Turns a stored planning assessment back into the domain model, reversing the inverse mapper.
 */
package com.jaldevan.balthazar.android.memberData.planning.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.planning.database.entities.DBPlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment

class DBPlanningAssessmentMapper : Mapper<DBPlanningAssessment, PlanningAssessment>  {

    override fun map(model: DBPlanningAssessment?): PlanningAssessment? {
        // A null record gives null. Member, objectId and toSyncType are dropped, because the model
        // has no such fields.
        return model?.run {
            // A null chapter list becomes an empty list, since the model's list is non-null. The
            // date string is parsed back into a Date.
            PlanningAssessment(
                uuid = model.uuid,
                disciplineId = model.disciplineId,
                libraryBookId = model.libraryBookId,
                chaptersIds = model.chaptersIds ?: emptyList(),
                assessmentDate = ISO8601DateFormatter.parseISOString(model.assessmentDate)
            )
        }
    }
}
