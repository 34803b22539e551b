/*
 * A synchronization step that fetches the event list in startStep, holds the response in memory
 * and writes it to business storage in saveStep. saveStep reads the field that the success
 * callback sets, so it only has data once startStep has succeeded. Each network outcome is
 * reported through the base step: success and the disabled case dispatch completion, an error
 * dispatches failure, and the response time is passed to onStepCallResponseReceived.
 */
package com.jaldevan.balthazar.android.business.synchronization

import com.jaldevan.balthazar.android.business.network.IBusinessNetworkService
import com.jaldevan.balthazar.android.business.network.entities.ApiEvent
import com.jaldevan.balthazar.android.business.storage.IDBBusinessManager
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * Fetches the events and stores them at save time. Events belong to My Future, so the step is
 * skipped when that feature is disabled.
 */
class EventSynchronizationStep(listener: SynchronizationStepListener?,
                               private val networkManager: IBusinessNetworkService,
                               private val storageManager: IDBBusinessManager,
                               private val eventsFeatureEnabled: Boolean
) : BaseSynchronizationStep(
        listener
), ISynchronizationStep {

    /**
     * Null until a successful response, and still null when the feature is off or the call fails.
     */
    private var eventsResponse: List<ApiEvent>? = null

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_BUSINESS
    }

    override fun startStep(coroutineScope: CoroutineScope) {
        if (eventsFeatureEnabled) {
            // Only the request path records debug info; the skipped path does not.
            initStepDebugInfo()
            networkManager.getRawEventList(object : NetworkCallback<List<ApiEvent>?> {
                override fun onSuccess(response: List<ApiEvent>?) {
                    // Set before completion is dispatched, so anything reacting to completion
                    // already sees the response.
                    eventsResponse = response
                    dispatchStepCompleted()
                }

                override fun onError(error: Error) {
                    // The response field is left as it was, so a later saveStep stores an empty
                    // list unless an earlier success set it.
                    dispatchStepFailed(error)
                }

                override fun onResponseTimeAvailable(responseTime: Long) {
                    onStepCallResponseReceived(responseTime)
                }
            })
        } else {
            Timber.i("FEATURE : My Future is disabled, skip events request...")
            // Skipping still reports completion rather than failure.
            dispatchStepCompleted()
        }
    }

    override fun saveStep() {
        // Without a response (feature disabled) an empty list is stored, so no stale event stays.
        storageManager.storeEvents(eventsResponse ?: emptyList())
    }

    override fun getStepId(): String = "STEP_EVENTS_V1"

    override fun getStepPriority() = 71

    override fun needMediasAllExceptContent(): Boolean = true
}
