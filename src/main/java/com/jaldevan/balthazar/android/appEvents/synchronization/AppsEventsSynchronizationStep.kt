/*
 * Posts pending app events and can then fetch the server's app events. startStep runs an
 * AppEventsToSynchronizeStep with its own listener. When that step completes, fetchAppEvents
 * either sends the GET or completes at once, depending on getAppEventsAfterPost. The fetched list
 * is kept in responseList and written to storage only in saveStep, so saving has to follow a
 * completed step.
 */
package com.jaldevan.balthazar.android.appEvents.synchronization

import com.jaldevan.balthazar.android.appEvents.database.IDBAppEventsManager
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class AppsEventsSynchronizationStep(
        listener: SynchronizationStepListener?,
        private val networkManager: NetworkManager,
        private val storageManager: IDBAppEventsManager,
        private val userSessionManager: UserSessionManager,
        private val getAppEventsAfterPost : Boolean
) : BaseSynchronizationStep(listener) {

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA

    override fun getStepId(): String = "STEP_APP_EVENTS"

    /**
     * Set by a successful GET and null until then; saveStep stores a null value as an empty list.
     */
    private var responseList: List<AppEvent>? = null

    override fun isStepDisabledByRemoteConfiguration(): Boolean {
        return userSessionManager.isForceOfflineAppEventsEnabled
    }

    override fun startStep(coroutineScope: CoroutineScope) {
        if (isStepDisabledByRemoteConfiguration()) {
            Timber.w("forceOfflineAppEvents = true on /profile, ignore this step and continue synchronization")
            dispatchStepCompleted()
            return
        }
        // Passes on the inner step's outcome: completion leads to the fetch, and a reported
        // failure fails this step without fetching.
        val toSynchroListener = object : SynchronizationStepListener {
            override fun onSynchronizationStepCompleted(synchroStep: BaseSynchronizationStep) {
                fetchAppEvents()
            }

            override fun onSynchronizationStepFailed(error: Error?) {
                Timber.e("Could not send pending AppEvents ! Do not GET /appevents")
                dispatchStepFailed(error)
            }

            override fun onSynchronizationStepProgressChanged(stepProgressPercent: Int) {
                //No use for the moment.
            }
        }
        AppEventsToSynchronizeStep(toSynchroListener, networkManager, storageManager, userSessionManager).startStep(coroutineScope)
    }

    private fun fetchAppEvents() {
        if (getAppEventsAfterPost) {
            initStepDebugInfo()
            networkManager.getAppEventsList(object : NetworkCallback<List<AppEvent>> {
                override fun onSuccess(response: List<AppEvent>?) {
                    responseList = response
                    dispatchStepCompleted()
                }

                override fun onError(error: Error) {
                    dispatchStepFailed(error)
                }

                // Passes the request timing to the debug info that initStepDebugInfo started.
                override fun onResponseTimeAvailable(responseTime: Long) {
                    onStepCallResponseReceived(responseTime)
                }
            })
        } else {
            dispatchStepCompleted()
        }
    }

    /**
     * Does nothing when events are forced offline or no fetch was requested. Otherwise it stores
     * what the GET returned, or an empty list when the response was null or no fetch succeeded.
     */
    override fun saveStep() {
        if (!isStepDisabledByRemoteConfiguration() && getAppEventsAfterPost) {
            storageManager.storeAppsEvents(responseList ?: listOf())
        }
    }
}
