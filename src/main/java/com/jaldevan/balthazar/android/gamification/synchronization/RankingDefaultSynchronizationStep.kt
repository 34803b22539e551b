/*
 * Fetches the "default" ranking when the member ranking feature flag is on, and keeps the response
 * until saveStep writes it to ranking storage. With the flag off, the step reports completion at
 * once without making any request, and rankingData stays null. Success, error and null results are
 * each reported through the base step's dispatch methods.
 */
package com.jaldevan.balthazar.android.gamification.synchronization

import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.gamification.database.IDBRankingManager
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

class RankingDefaultSynchronizationStep(
    listener: SynchronizationStepListener?,
    private val rankingService: IRankingService,
    private val storageManager: IDBRankingManager,
    private val isMemberRankingFeatureFlagEnabled: Boolean
) : BaseSynchronizationStep(listener), ISynchronizationStep {

    /**
     * Null until a fetch succeeds. When the flag is off or the fetch fails, saveStep passes null
     * to writeRankingData.
     */
    private var rankingData: ApiRankingData? = null

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA

    override fun startStep(coroutineScope: CoroutineScope?) {
        if(isMemberRankingFeatureFlagEnabled) {
            // The flag is checked before the scope is used, so with the flag on and a null scope
            // nothing is dispatched at all.
            coroutineScope?.launch {
                initStepDebugInfo()

                when (val networkResult = rankingService.fetchRanking("default", true, null)) {
                    is NetworkResult.Success -> {
                        rankingData = networkResult.value
                        onStepCallResponseReceived(networkResult.responseTime)
                        dispatchStepCompleted()
                    }
                    is NetworkResult.GenericError -> {
                        dispatchStepFailed(networkResult.error)
                    }
                    null -> dispatchStepFailed(null)
                }
            }
        } else {
            Timber.i("FEATURE : memberRanking is disabled, skip request...")
            // Completion is dispatched synchronously on the caller's thread here, not inside the
            // coroutine scope.
            dispatchStepCompleted()
        }
    }

    override fun saveStep() {
        storageManager.writeRankingData(rankingData)
    }

    override fun getStepId(): String {
        return "STEP_RANKING_DEFAULT"
    }
}
