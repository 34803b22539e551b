/*
 * Fetches the adaptive challenge list from the network service, keeps it in memory, and writes it
 * to the challenge database only when saveStep runs later. startStep sends the request, and its
 * callback fills responseList before it reports completion, failure or response time to the base
 * step. saveStep reads that shared field, so it writes something only after a fetch has succeeded.
 */
package com.jaldevan.balthazar.android.adaptive.synchronization

import com.jaldevan.balthazar.android.adaptive.database.IDBChallengeManager
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.network.IAdaptiveNetworkService
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import kotlinx.coroutines.CoroutineScope

class AdaptiveChallengeSynchronizationStep(
    synchronizationStepListener: SynchronizationStepListener?,
    private val networkService: IAdaptiveNetworkService,
    private val databaseManager: IDBChallengeManager
) : BaseSynchronizationStep(synchronizationStepListener), ISynchronizationStep {

    /**
     * Stays null until a successful response arrives, and stays null if that response body is
     * itself null. Null entries are dropped, so [a, null, b] is held as [a, b].
     */
    private var responseList: List<Challenge>? = null

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_EDITO
    }

    override fun getStepId(): String {
        return "STEP_CHALLENGES_V2"
    }

    override fun startStep(coroutineScope: CoroutineScope) {
        initStepDebugInfo()

        networkService.getChallengeAdaptiveList(object : NetworkCallback<List<Challenge?>?> {
            override fun onSuccess(challenges: List<Challenge?>?) {
                responseList = challenges?.filterNotNull()
                dispatchStepCompleted()
            }

            override fun onError(error: Error) {
                dispatchStepFailed(error)
            }
            override fun onResponseTimeAvailable(responseTimeMs: Long) {
                onStepCallResponseReceived(responseTimeMs)
            }
        })
    }

    override fun saveStep() {
        // An empty but non-null list is still passed to storage; only a missing list skips the
        // write.
        responseList?.let {
            databaseManager.storeAdaptiveChallenges(it)
        }
    }
}
