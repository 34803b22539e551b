/*
 * Sends locally pending progressions to the server through ProgressionsV2Service, as a
 * synchronization step with no save phase: isStepWithSave is false and saveStep does nothing.
 * startStep turns the service's success and error callbacks into the step's completed and failed
 * events. ProgressionV2SynchronizationStep starts this step and waits on those events before its
 * own GET.
 */
package com.jaldevan.balthazar.android.progressionsV2.synchronization

import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

class ProgressionsV2ToSynchronizeStep(listener: SynchronizationStepListener?,
                                      private val progressionsV2Service: ProgressionsV2Service,
                                      private val userSessionManager: UserSessionManager): BaseSynchronizationStep(listener) {

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA
    }

    override fun isStepWithSave(): Boolean {
        return false
    }

    override fun isStepDisabledByRemoteConfiguration(): Boolean = userSessionManager.isForceOfflineProgressionsEnabled

    override fun startStep(coroutineScope: CoroutineScope?) {
        // When the remote flag forces offline progressions, the step reports completion rather
        // than failure, so the surrounding synchronization keeps going.
        if (isStepDisabledByRemoteConfiguration) {
            Timber.w("forceOfflineProgressions = true on /profile, ignore this step and continue synchronization")
            dispatchStepCompleted()
        } else {
            progressionsV2Service.syncPendingProgressions(
                { dispatchStepCompleted() },
                { error -> dispatchStepFailed(error) }
            )
        }
    }

    override fun saveStep() {}

    override fun getStepId(): String {
        return "STEP_PROGRESSIONS_V2_POST"
    }

}
