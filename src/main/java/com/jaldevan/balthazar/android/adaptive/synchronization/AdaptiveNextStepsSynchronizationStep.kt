package com.jaldevan.balthazar.android.adaptive.synchronization

import com.jaldevan.balthazar.android.adaptive.database.DBAdaptiveManager
import com.jaldevan.balthazar.android.adaptive.network.IAdaptiveNetworkService
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * Fetches the adaptive next steps of every chapter and stores them in place of the previous ones.
 * With the recommendations disabled it completes at once and stores nothing.
 */
class AdaptiveNextStepsSynchronizationStep(
    synchronizationStepListener: SynchronizationStepListener?,
    private val networkService: IAdaptiveNetworkService,
    private val databaseManager: DBAdaptiveManager,
    private val isAdaptiveRecommendationEnabled: Boolean
) : BaseSynchronizationStep(synchronizationStepListener) {

    /**
     * Set only by a successful fetch, so a failed one leaves the stored next steps untouched.
     */
    private var responseList: List<ApiAdaptiveChapter>? = null

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_EDITO

    override fun getStepId(): String = "STEP_ADAPTIVE_NEXT_STEPS"

    override fun startStep(coroutineScope: CoroutineScope?) {
        if (!isAdaptiveRecommendationEnabled) {
            Timber.i("FEATURE FLAG: adaptive recommendations disabled, skip request...")
            dispatchStepCompleted()
            return
        }
        initStepDebugInfo()
        networkService.getAdaptiveNextSteps(object : NetworkCallback<List<ApiAdaptiveChapter>> {
            override fun onSuccess(response: List<ApiAdaptiveChapter>?) {
                // A null response is kept as an empty list, which clears the stored next steps.
                responseList = response.orEmpty()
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
        responseList?.let {
            databaseManager.storeAdaptiveNextSteps(it)
        }
    }
}
