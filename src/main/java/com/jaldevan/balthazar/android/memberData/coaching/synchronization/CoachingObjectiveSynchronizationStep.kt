/*
 * Fetches the member's coaching objectives from the network as one synchronization step and holds
 * them in memory until saveStep writes them to storage. startStep asks NetworkManager for the
 * list. On success it keeps the result and reports the step completed; on error it reports
 * failure; response times go to the base step's tracking. saveStep writes only when a non-empty
 * list has been received, so calling it before a successful fetch, or after a null or empty reply,
 * leaves stored objectives untouched.
 */
package com.jaldevan.balthazar.android.memberData.coaching.synchronization

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.storage.files.IDBCoachingObjectivesManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective

import kotlinx.coroutines.CoroutineScope

class CoachingObjectiveSynchronizationStep(
        listener: SynchronizationStepListener?,
        private val networkManager: NetworkManager,
        private val storageManager: IDBCoachingObjectivesManager) : BaseSynchronizationStep(listener), ISynchronizationStep {

    /**
     * Set only by the success callback below and stays null until a fetch succeeds.
     */
    private var coachingObjectiveList: List<CoachingObjective>? = null
    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA
    override fun getStepId(): String = "STEP_COACHING_OBJECTIVES"

    override fun startStep(coroutineScope: CoroutineScope?) {
        initStepDebugInfo()
        networkManager.getCoachingObjectiveList(object :
                NetworkCallback<List<CoachingObjective>?> {
            override fun onSuccess(coachingObjectives: List<CoachingObjective>?) {
                coachingObjectiveList = coachingObjectives
                dispatchStepCompleted()
            }

            override fun onError(error: Error) {
                dispatchStepFailed(error)
            }

            override fun onResponseTimeAvailable(responseTime: Long) {
                onStepCallResponseReceived(responseTime)
            }
        })
    }

    override fun saveStep() {
        // An empty reply is handled like no reply: storing is skipped, so previously stored
        // objectives are neither replaced nor cleared.
        if (coachingObjectiveList != null && !coachingObjectiveList!!.isEmpty()) {
            storageManager.storeCoachingObjectiveList(coachingObjectiveList?.toMutableList<CoachingObjective?>())
        }
    }
}
