/*
 * Contract for the local planning store. PlanningAssessmentsSynchronizationStep reads it by
 * pending sync type and calls removeToSyncTypeInPlanningAssessment with SYNC_TYPE_ADD once the
 * additions are posted. It also removes each SYNC_TYPE_DELETE assessment by uuid after that
 * assessment's network removal returns.
 */
package com.jaldevan.balthazar.android.memberData.planning.database

import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment

/**
 * Local storage of the planned assessments and of the additions and deletions still to send.
 */
interface IDBPlanningManager {

    fun addPlanningAssessmentToSync(planningAssessment: PlanningAssessment?)

    fun removeToSyncTypeInPlanningAssessment(toSyncType: String)

    fun removePlanningAssessment(uuid: String?)

    fun addDeletePlanningAssessmentToSync(uuid: String?)

    fun storePlanningAssessments(evaluationsList: List<PlanningAssessment?>): List<PlanningAssessment?>

    fun getPlanningAssessment(assessmentId: String): PlanningAssessment?

    fun getPlanningAssessments(): List<PlanningAssessment?>

    /**
     * The synchronization step passes SYNC_TYPE_ADD or SYNC_TYPE_DELETE; entries may be null, and
     * the step drops them.
     */
    fun getPlanningAssessmentsToSynchronize(toSyncType: String): List<PlanningAssessment?>

    fun updatePlanningAssessment(evaluation: PlanningAssessment)

    fun deleteData()
}
