/*
 * Posts every app event waiting for synchronization, as one synchronization step, in chunks no
 * larger than the multi-event limit. Each chunk is a separate postAppEventsList call, and a
 * successful chunk marks its IDs synchronized in the database. Once every chunk has answered, with
 * success or error, the step reports completion. Failed posts and thrown exceptions end in
 * completion too, so the synchronization chain continues with those events still pending.
 */
package com.jaldevan.balthazar.android.appEvents.synchronization

import com.jaldevan.balthazar.android.appEvents.database.IDBAppEventsManager
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.retrofit.RetrofitManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber
import kotlin.math.min

class AppEventsToSynchronizeStep(
        listener: SynchronizationStepListener?,
        private val networkManager: NetworkManager,
        private val dbManager: IDBAppEventsManager,
        private val userSessionManager: UserSessionManager
) : BaseSynchronizationStep(listener) {

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA

    override fun getStepId(): String = "STEP_APP_EVENTS_POST"

    override fun isStepWithSave(): Boolean = false

    /**
     * Number of chunks whose callbacks are still outstanding; the step completes when it reaches
     * zero.
     */
    private var chunkSize = 0

    override fun saveStep() {
        //Nothing to do.
    }

    override fun isStepDisabledByRemoteConfiguration(): Boolean {
        return userSessionManager.isForceOfflineAppEventsEnabled
    }

    /**
     * The coroutine scope is not used here, so null is accepted.
     */
    override fun startStep(coroutineScope: CoroutineScope?) {
        if (isStepDisabledByRemoteConfiguration()) {
            Timber.w("forceOfflineAppEvents = true on /profile, ignore this step and continue synchronization")
            dispatchStepCompleted()
            return
        }
        try {
            val appEventsToSend = dbManager.getAppEventsToSynchronize()
            if (appEventsToSend.isNullOrEmpty()) {
                dispatchStepCompleted()
            } else {
                chunkSize = 0
                // A limit below 1 falls back to RetrofitManager.MAX_MULTI_APP_EVENTS_LIMIT, and a
                // higher limit is capped at it. With a cap of 100, 250 pending events form chunks
                // of 100, 100 and 50, and chunkSize starts at 3.
                var maxElement = networkManager.getMultiAppEventsLimit()
                if (maxElement < 1) {
                    maxElement = RetrofitManager.MAX_MULTI_APP_EVENTS_LIMIT
                }
                maxElement = min(RetrofitManager.MAX_MULTI_APP_EVENTS_LIMIT, maxElement)
                val chunkList = appEventsToSend.keys.toList().chunked(maxElement)
                // Set before any post starts, so a callback that fires right away still counts
                // down from the full number of chunks.
                chunkSize = chunkList.size
                if (chunkSize > 0) {
                    for (chunk in chunkList) {
                        val filteredAppEventsList = appEventsToSend.filter { chunk.contains(it.key) }
                        networkManager.postAppEventsList(filteredAppEventsList.values.toList(), object : NetworkCallback<Void> {
                            override fun onSuccess(response: Void?) {
                                dbManager.onAppEventsSynchronized(chunk.toList())
                                onCalledCompletedForChunk()
                            }

                            override fun onError(error: Error) {
                                Timber.e("Could not send pending app events ! Go to next synchro steps...")
                                onCalledCompletedForChunk()
                            }
                        })
                    }
                } else {
                    dispatchStepCompleted()
                }

            }
        } catch (e: Exception) {
            Timber.e("Could not send pending app events ! Go to next synchro steps...")
            dispatchStepCompleted()
        }
    }

    /**
     * Each chunk callback calls this exactly once, so with three chunks the third callback
     * completes the step.
     */
    private fun onCalledCompletedForChunk() {
        chunkSize--;
        if (chunkSize == 0) {
            dispatchStepCompleted()
        }
    }

}
