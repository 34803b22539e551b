/*
 * Runs progression synchronization as one blocking step in two phases. It first runs a
 * ProgressionsV2ToSynchronizeStep to send pending progressions, and only when that nested step
 * completes does it optionally fetch the full progression list from the network. The fetched list
 * is held in responseList between the network callback and saveStep, which hands it to the
 * service. When isForceOfflineProgressionsEnabled is set, both phases are skipped and the step
 * completes at once with nothing saved.
 */
package com.jaldevan.balthazar.android.progressionsV2.synchronization

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

class ProgressionV2SynchronizationStep(
    listener: SynchronizationStepListener,
    private val networkManager: NetworkManager,
    private val progressionsV2Service: ProgressionsV2Service,
    private val userSessionManager: UserSessionManager,
    private val getProgressionsAfterPost: Boolean
) : BaseSynchronizationStep(listener) {

    /**
     * Result of the GET, held until saveStep. It stays null if no GET ran or the server returned
     * null, and is then passed on as null.
     */
    private var responseList: List<ProgressionV2>? = null

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        if (isStepDisabledByRemoteConfiguration) {
            Timber.w("forceOfflineProgressions = true on /profile, ignore this step and continue synchronization")
            dispatchStepCompleted()
        } else {
            // On fait le POST d'abord, et ensuite le GET si besoin
            val pendingProgressionsStep = ProgressionsV2ToSynchronizeStep(
                object : SynchronizationStepListener {
                    override fun onSynchronizationStepCompleted(synchroStep: BaseSynchronizationStep) {
                        fetchProgressionsV2List()
                    }

                    override fun onSynchronizationStepProgressChanged(stepProgressPercent: Int) = Unit

                    override fun onSynchronizationStepFailed(error: Error?) {
                        Timber.e("Could not send pending Progressions ! Do not GET /progressionsV2")
                        dispatchStepFailed(error)
                    }
                },
                progressionsV2Service,
                userSessionManager
            )
            pendingProgressionsStep.startStep(coroutineScope)
        }
    }

    private fun fetchProgressionsV2List() {
        if (getProgressionsAfterPost) {
            // Debug info is set up only when a network call actually follows, so the response time
            // reported below belongs to this GET.
            initStepDebugInfo()
            networkManager.getProgressionV2List(object : NetworkCallback<List<ProgressionV2>?> {
                override fun onSuccess(response: List<ProgressionV2>?) {
                    responseList = response?.filterNotNull()
                    dispatchStepCompleted()
                }

                override fun onResponseTimeAvailable(responseTime: Long) {
                    onStepCallResponseReceived(responseTime)
                }

                override fun onError(error: Error) {
                    dispatchStepFailed(error)
                }
            })
        } else {
            // With getProgressionsAfterPost false, the step completes right after the POST and
            // saveStep then stores nothing.
            dispatchStepCompleted()
        }
    }

    override fun saveStep() {
        // The same two conditions as the start path are checked again at save time, so the service
        // is never handed a list that was not fetched.
        if (!isStepDisabledByRemoteConfiguration && getProgressionsAfterPost) {
            progressionsV2Service.onProgressionsListFetched(responseList)
        }
    }

    override fun isStepDisabledByRemoteConfiguration(): Boolean = userSessionManager.isForceOfflineProgressionsEnabled

    override fun getStepId(): String {
        return "STEP_PROGRESSIONS_V2"
    }

    override fun getStepPriority(): Int {
        return 75
    }

    override fun isBlockingStep(): Boolean {
        return true
    }

}
