/*
 * Keeps planning assessments in step between the server and the local database behind a single
 * shared instance. Fetches go through PlanningNetworkService, are mapped by a ListMapper wrapping
 * ApiPlanningAssessmentMapper, and are then stored by DBPlanningManager. Local adds and removals
 * are first recorded in the database as pending changes, then pushed by a
 * PlanningAssessmentsSynchronizationStep running on an IO scope. The network service and database
 * manager are created on first use and shared by every later call.
 */
package com.jaldevan.balthazar.android.memberData.planning.service

import android.content.Context

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCallMapped
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.memberData.planning.database.DBPlanningManager
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.network.PlanningNetworkService
import com.jaldevan.balthazar.android.memberData.planning.network.mappers.ApiPlanningAssessmentMapper
import com.jaldevan.balthazar.android.memberData.planning.synchronization.PlanningAssessmentsSynchronizationStep
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class PlanningService private constructor(private val context: Context,
                      private val userSessionManager: UserSessionManager,
                      private val mainAppNetworkManager: NetworkManager) : IPlanningService {
    /**
     * Handed to safeApiCallMapped so the request runs on the IO dispatcher rather than the
     * caller's thread.
     */
    private val dispatcherNetworkCalls = Dispatchers.IO

    private val networkService by lazy { PlanningNetworkService(mainAppNetworkManager) }

    /**
     * Built from the application context the first time it is used.
     */
    private val dbPlanningStorageManager by lazy { DBPlanningManager.getInstance(context.applicationContext, userSessionManager) }

    companion object {
        /**
         * getInstance runs under the companion's lock, so concurrent first calls create only one
         * instance. Later calls ignore their arguments and return that first instance.
         */
        @Volatile
        private var sInstance: PlanningService? = null

        /**
         * Get the singleton instance of PlanningService.
         *
         * @return The singleton.
         */
        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager, mainAppNetworkManager: NetworkManager): PlanningService {
            if (sInstance == null) {
                sInstance = PlanningService(context.applicationContext, userSessionManager, mainAppNetworkManager)
            }
            return sInstance!!
        }
    }

    /**
     * When the call succeeds, null entries are dropped and the list is stored, and the list that
     * storePlanningAssessments returns becomes the result. When the call fails, a screen asking
     * for data gets the stored list wrapped as Success, while a synchronization caller gets the
     * error back and can see the failure. Because this when is used as an expression, it has to
     * cover every NetworkResult subtype.
     */
    override suspend fun fetchPlanningEvaluations(fromSynchronization: Boolean): NetworkResult<List<PlanningAssessment?>?> {
        val resultMapper = ListMapper(ApiPlanningAssessmentMapper())
        val result = safeApiCallMapped(resultMapper, dispatcherNetworkCalls) {
            networkService.getPlanningAssessments()
        }

        return when (result) {
            is NetworkResult.Success -> {
                // A null body is treated as an empty list, so the store is still called.
                val assessments = result.value?.filterNotNull() ?: emptyList()
                val planningAssessments = dbPlanningStorageManager.storePlanningAssessments(assessments)
                NetworkResult.Success(planningAssessments)
            }
            is NetworkResult.GenericError ->
                // Fall back to the stored evaluations unless called from a synchronization
                if (!fromSynchronization) {
                    val planningAssessments = dbPlanningStorageManager.getPlanningAssessments()
                    NetworkResult.Success(planningAssessments)
                }
                else {
                    result
                }
        }
    }

    override fun getPlanningAssessments(): List<PlanningAssessment> {
        // Stored entries that are null are dropped.
        return dbPlanningStorageManager.getPlanningAssessments().filterNotNull()
    }

    override fun getPlanningAssessment(assessmentId: String): PlanningAssessment? {
        return dbPlanningStorageManager.getPlanningAssessment(assessmentId)
    }

    /**
     * A null argument does nothing. Otherwise the assessment is queued as a pending add and pushed
     * at once, with no listener and no refetch after the post.
     */
    override fun addPlanningAssessments(planningAssessment: PlanningAssessment?) {
        planningAssessment?.let {
            dbPlanningStorageManager.addPlanningAssessmentToSync(planningAssessment)
            sendSyncPlanningAssessments(false, null)
        }
    }

    override fun sendSyncPlanningAssessments(getPlanningAssessmentsAfterPost: Boolean,
                                                         listener: SynchronizationStepListener?) {
        // A new scope is created on every call and nothing here cancels it. The step runs in the
        // background and this method returns immediately.
        val backgroundScope = CoroutineScope(Dispatchers.IO)
        val step = PlanningAssessmentsSynchronizationStep(
            listener, networkService, dbPlanningStorageManager,
            getPlanningAssessmentsAfterPost
        )
        step.startStep(backgroundScope)
    }

    /**
     * Only assessments still pending as "ADD" are searched. If the uuid is found there, the server
     * has never seen the assessment, so the local row is simply deleted. If it is not found, a
     * pending delete is queued and a sync is started. A null assessment or a null uuid does
     * nothing.
     */
    override fun removePlanningAssessment(planningAssessment: PlanningAssessment?) {
        planningAssessment?.let {
            val assessmentsToSynchronize = dbPlanningStorageManager.getPlanningAssessmentsToSynchronize(
                "ADD")
            val assessmentUuid = planningAssessment.uuid
            assessmentUuid?.let {
                // An assessment still waiting to be added is only removed locally
                val assessmentToDelete = assessmentsToSynchronize.find { assessment -> assessment?.uuid == assessmentUuid }
                if(assessmentToDelete != null) {
                    dbPlanningStorageManager.removePlanningAssessment(assessmentUuid)
                } else {
                    dbPlanningStorageManager.addDeletePlanningAssessmentToSync(assessmentUuid)
                    sendSyncPlanningAssessments(false, null)
                }
            }
        }
    }

    override fun addUserDataSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?,
                                                           listener: SynchronizationStepListener?,
                                                           getDataAfterPost: Boolean) {
        val isFeatureFlagEnabled = userSessionManager.getFeatureFlagEnabled(
            RemoteFeatureFlag.FOR_YOU
        )

        // A step is added only when the FOR_YOU flag is on and getDataAfterPost is true. A null
        // list is skipped without any error.
        if (isFeatureFlagEnabled && getDataAfterPost) {
            synchroStepList?.add(
                PlanningAssessmentsSynchronizationStep(
                    listener, networkService, dbPlanningStorageManager,
                    getDataAfterPost
                )
            )
        }
    }

    override fun deleteStoredData() {
        // Delegates entirely to DBPlanningManager.deleteData.
        dbPlanningStorageManager.deleteData()
    }
}
