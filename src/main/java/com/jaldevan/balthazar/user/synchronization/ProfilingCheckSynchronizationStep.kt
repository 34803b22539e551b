/*
 * Runs a blocking synchronization step that checks the user's profiling on the server. When the
 * server answers with the not-matching code, the step rebuilds the profiling answers from the
 * logged user's stored profile and resends them. startStep stores the caller's coroutine scope and
 * then launches the profile fetch in it, and the fetch result decides whether the step completes,
 * resends or fails. A failed resend, or a stored profile with no profilingId, clears the
 * submitted-profiling flag on the session manager before the step reports failure. The step saves
 * nothing, and startStep must run first because the fetch launches only in the stored scope.
 */
package com.jaldevan.balthazar.user.synchronization

import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

class ProfilingCheckSynchronizationStep(
    listener: SynchronizationStepListener?,
    private val profilingService: IProfilingService,
    private val userSessionManager: UserSessionManager
) : BaseSynchronizationStep(listener), ISynchronizationStep {

    /**
     * Set by startStep. While it is null, sendProfilingFirst launches nothing, so the step never
     * completes or fails.
     */
    private var coroutineScope: CoroutineScope? = null

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_AUTO_UPDATE_PROFILING

    override fun startStep(coroutineScope: CoroutineScope) {
        this.coroutineScope = coroutineScope
        log(LOG_TAG, "startStep")
        sendProfilingFirst()
    }

    private fun sendProfilingFirst() {

        coroutineScope?.launch {
            // Only Success and GenericError lead to a completion or failure dispatch. Any other
            // result leaves the step without a dispatch.
            when (val profileResult = profilingService.fetchProfile()) {
                is NetworkResult.Success -> {
                    // Continue synchro process
                    dispatchStepCompleted()
                }
                is NetworkResult.GenericError -> {
                    val errorInfo = profileResult.error
                    Timber.w("Error on /profile :  %s", errorInfo?.summary)
                    // Only an error whose response code equals
                    // RESPONSE_CODE_PROFILE_NOT_MATCHING_APP triggers the resend. A null error or
                    // any other code still completes the step, so synchronization goes on.
                    if (errorInfo != null &&
                        RESPONSE_CODE_PROFILE_NOT_MATCHING_APP == errorInfo.responseCode
                    ) {
                        // Profile not matching the app: try to resend the profile values on /autoUpdateMemberProfile
                        onLastProfilingNotMatchingAppError()
                    } else {
                        // Continue synchro process
                        dispatchStepCompleted()
                    }
                }
                else -> {
                    // Other results are ignored
                }
            }
        }
    }

    private suspend fun onLastProfilingNotMatchingAppError() {
        // In case of 409 on /profile - Get information from the logged user profile
        if (userSessionManager.loggedUser?.userProfile != null) {
            Timber.i("Use /profile information for /autoUpdateMemberProfile")
            // Keys are the item names, and a valueId wins over a value. For example, an item named
            // profilingId with valueId 7 gives the entry profilingId -> 7.
            val profilingFormValues = extractProfilingFromProfile(userSessionManager.loggedUser?.userProfile)
            // Need profilingId
            if (profilingFormValues.isNotEmpty() && profilingFormValues.containsKey("profilingId")) {
                doSubmitProfiling(profilingFormValues)
            } else {
                Timber.e("409 received on /profile but No data to send for /autoUpdateMemberProfile - Should display profiling ?")
                // Every failure path of the resend clears the submitted flag before it dispatches
                // the failure.
                userSessionManager.unsetProfilingSubmitted()
                dispatchStepFailed(null)
            }
        } else {
            Timber.e("409 received on /profile but No data to send for /autoUpdateMemberProfile - Should display profiling ?")
            userSessionManager.unsetProfilingSubmitted()
            dispatchStepFailed(null)
        }
    }

    private suspend fun doSubmitProfiling(formValues: Map<String, Any>) {
        // The outcome is handled like the fetch. Success completes the step, GenericError clears
        // the flag and fails with the returned error, and other results dispatch nothing.
        when (val autoUpdateResult = profilingService.autoUpdateProfiling(formValues)) {
            is NetworkResult.Success -> {
                dispatchStepCompleted()

            }
            is NetworkResult.GenericError -> {
                Timber.e("409 received on /profile but error when sending /autoUpdateMemberProfile - Should display profiling ?")
                userSessionManager.unsetProfilingSubmitted()
                dispatchStepFailed(autoUpdateResult.error)
            }
            else -> {
                // Other results are ignored
            }
        }
    }

    /**
     * Builds a name-to-answer map from the profile items. Items with no name, or with neither
     * valueId nor value, are skipped, and a later item with the same name overwrites an earlier
     * one. A null profile or a null item list gives an empty map.
     */
    private fun extractProfilingFromProfile(userProfile: UserProfile?): Map<String, Any> {
        val result = HashMap<String, Any>()
        if (userProfile != null) {
            userProfile.profileItemList?.forEach { userProfileItem ->
                if (userProfileItem.valueId != null && userProfileItem.name != null) {
                    result[userProfileItem.name ?: ""] = userProfileItem.valueId!!
                } else if (userProfileItem.value != null && userProfileItem.name != null) {
                    result[userProfileItem.name ?: ""] = userProfileItem.value!!
                }
            }
        }
        return result
    }

    override fun saveStep() {
        // Nothing to save
    }

    override fun getStepId(): String {
        return "STEP_PROFILE"
    }

    override fun getStepPriority(): Int {
        return 100
    }

    override fun isStepWithSave(): Boolean {
        return false
    }

    override fun isBlockingStep(): Boolean {
        return true
    }

    companion object {

        private const val LOG_TAG = "ProfilingCheckSynchronizationStep"

        const val RESPONSE_CODE_PROFILE_NOT_MATCHING_APP = 409 // HTTP 409 Conflict
    }
}
