/*
 * Fetches the member's gaming data, including streak history, bonus list and levels, inside the
 * supplied coroutine scope, and keeps it until it is persisted. startStep puts the fetched value
 * in resultData and reports completion or failure to the base step. saveStep later writes that
 * same field to storage, so it only has something to write after a successful fetch.
 */
package com.jaldevan.balthazar.android.gamification.synchronization

import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.gamification.database.IDBGamingManager
import com.jaldevan.balthazar.android.gamification.model.GamingData
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GamingSynchronizationStep(
    listener: SynchronizationStepListener?,
    private val gamingService: IGamingService,
    private val storageManager: IDBGamingManager
) : BaseSynchronizationStep(listener), ISynchronizationStep {

    /**
     * Set only when a fetch succeeds. If the fetch fails, this stays null and saveStep passes null
     * to storage.
     */
    private var resultData: GamingData? = null

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA

    override fun startStep(coroutineScope: CoroutineScope?) {
        // With a null scope nothing is launched, and neither completion nor failure is dispatched.
        coroutineScope?.launch {
            initStepDebugInfo()

            when (val networkResult = gamingService.fetchGamingData(
                fromSynchronization = true,
                withGamingStreakHistory = true,
                withGamingBonusList = true,
                withGamingLevels = true
            )) {
                is NetworkResult.Success -> {
                    resultData = networkResult.value
                    // The response time is recorded before completion is dispatched, so the timing
                    // is in place by the time the step reports itself done.
                    onStepCallResponseReceived(networkResult.responseTime)
                    dispatchStepCompleted()
                }
                is NetworkResult.GenericError -> {
                    dispatchStepFailed(networkResult.error)
                }
                // A null result from the service counts as a failure with no error detail.
                null -> dispatchStepFailed(null)
            }
        }
    }

    override fun saveStep() {
        storageManager.storeGamingData(resultData, false)
    }

    override fun getStepId(): String {
        return "STEP_GAMING"
    }
}
