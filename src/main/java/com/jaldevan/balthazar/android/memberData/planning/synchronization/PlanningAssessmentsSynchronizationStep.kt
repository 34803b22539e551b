/*
 * Runs one planning synchronization in a coroutine: pending additions are posted, pending
 * deletions are removed one by one, and the list is refetched when the flag is set. The fetched
 * list is kept in fetchedPlanningAssessments between startStep and saveStep, so storing happens
 * only in the later save phase. Any exception ends the run at that point and reports failure, and
 * the actions already done stay in place.
 */
package com.jaldevan.balthazar.android.memberData.planning.synchronization

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.memberData.planning.database.IDBPlanningManager
import com.jaldevan.balthazar.android.memberData.planning.database.entities.DBPlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.network.IPlanningNetworkService
import com.jaldevan.balthazar.android.memberData.planning.network.mappers.ApiPlanningAssessmentMapper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Sends the pending planning changes (assessments marked "ADD", then those marked "DELETE") and,
 * when asked, fetches the planning again; the fetched list is stored in saveStep.
 */
class PlanningAssessmentsSynchronizationStep(listener: SynchronizationStepListener?,
                                             private val networkService: IPlanningNetworkService,
                                             private val dbPlanningManager: IDBPlanningManager,
                                             private val getPlanningAssessmentsAfterPost: Boolean) : BaseSynchronizationStep(listener) {

    /**
     * Stays null unless a fetch finished, which makes saveStep do nothing.
     */
    private var fetchedPlanningAssessments: List<PlanningAssessment>? = null

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA
    }

    /**
     * A save phase is only needed when something is fetched.
     */
    override fun isStepWithSave(): Boolean {
        return getPlanningAssessmentsAfterPost
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        (coroutineScope ?: CoroutineScope(Dispatchers.IO)).launch {
            try {
                val toAdd = dbPlanningManager.getPlanningAssessmentsToSynchronize(DBPlanningAssessment.SYNC_TYPE_ADD).filterNotNull()
                // An empty list sends no request. removeToSyncTypeInPlanningAssessment runs only
                // after the post returns, so a failed post leaves the ADD entries as they were for
                // the next run.
                if (toAdd.isNotEmpty()) {
                    networkService.setPlanningAssessments(toAdd)
                    dbPlanningManager.removeToSyncTypeInPlanningAssessment(DBPlanningAssessment.SYNC_TYPE_ADD)
                }

                val toDelete = dbPlanningManager.getPlanningAssessmentsToSynchronize(DBPlanningAssessment.SYNC_TYPE_DELETE).filterNotNull()
                // One request per deletion, and each local record is removed right after its own
                // call. If the third of five calls throws, the first two are already removed
                // locally and the other three are left untouched.
                for (planningAssessment in toDelete) {
                    networkService.removePlanningAssessment(planningAssessment)
                    dbPlanningManager.removePlanningAssessment(planningAssessment.uuid)
                }

                // Fetching last means the list is taken after the backend has received this run's
                // changes.
                if (getPlanningAssessmentsAfterPost) {
                    fetchedPlanningAssessments = ListMapper(ApiPlanningAssessmentMapper()).map(networkService.getPlanningAssessments())
                }
                dispatchStepCompleted()
            } catch (e: Exception) {
                Timber.w(e, "Planning assessments synchronization failed")
                // A null exception message becomes an empty string.
                dispatchStepFailed(Error("PLANNING_SYNCHRONIZATION_ERROR", e.message ?: ""))
            }
        }
    }

    override fun saveStep() {
        // The list returned by storePlanningAssessments is not used here.
        fetchedPlanningAssessments?.let { dbPlanningManager.storePlanningAssessments(it) }
    }

    override fun getStepId(): String {
        return "STEP_PLANNING_ASSESSMENTS"
    }
}
