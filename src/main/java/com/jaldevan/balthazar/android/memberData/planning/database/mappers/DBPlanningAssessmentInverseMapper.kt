/*
 * Turns a domain planning assessment into a storage record. The date is formatted as an ISO 8601
 * string, and the record is stamped with the member id given to the constructor.
 */
package com.jaldevan.balthazar.android.memberData.planning.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.planning.database.entities.DBPlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment

class DBPlanningAssessmentInverseMapper(private val memberId: String?) : Mapper<PlanningAssessment, DBPlanningAssessment> {

    override fun map(model: PlanningAssessment?): DBPlanningAssessment? {
        // A null model gives null. objectId and toSyncType are not set here, so they keep their
        // defaults of 0 and null.
        return model?.run {
            DBPlanningAssessment().apply {
                this.disciplineId = model.disciplineId
                this.libraryBookId = model.libraryBookId
                this.chaptersIds = model.chaptersIds
                this.assessmentDate = ISO8601DateFormatter.formatDate(model.assessmentDate)
                // The same constructor-supplied member id goes on every record this mapper
                // produces.
                this.member = memberId
                this.uuid = model.uuid
            }
        }
    }

}
