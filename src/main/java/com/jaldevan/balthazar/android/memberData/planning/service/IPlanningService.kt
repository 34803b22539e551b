/*
 * Planning service the app calls for planned assessments. Because it extends the
 * synchronization-steps and storage provider interfaces, it also takes part in user-data
 * synchronization and storage.
 */
package com.jaldevan.balthazar.android.memberData.planning.service

import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.synchronization.IUserDataSynchronizationStepsProvider
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment

/**
 * The member's planned assessments, stored locally and synchronized with the backend.
 */
interface IPlanningService : IService, IUserDataSynchronizationStepsProvider, IDataProviderWithStorage {

    /**
     * Outside a synchronization, a failed fetch gives the stored assessments.
     */
    suspend fun fetchPlanningEvaluations(fromSynchronization: Boolean): NetworkResult<List<PlanningAssessment?>?>

    fun getPlanningAssessments(): List<PlanningAssessment>

    fun getPlanningAssessment(assessmentId: String): PlanningAssessment?

    fun addPlanningAssessments(planningAssessment: PlanningAssessment?)

    /**
     * Takes the same flag and listener as PlanningAssessmentsSynchronizationStep. In that step,
     * true adds a fetch after the sends and a save phase that stores the fetched list.
     */
    fun sendSyncPlanningAssessments(getPlanningAssessmentsAfterPost: Boolean, listener: SynchronizationStepListener?)

    fun removePlanningAssessment(planningAssessment: PlanningAssessment?)
}
