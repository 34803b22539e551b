/*
 * Sends the user's preference values through UserPreferencesService during member-data
 * synchronization and reports completion or failure from the network result. The service call does
 * all the work, so saveStep has nothing to persist. Whether the service reads data back after
 * posting depends on the getDataAfterPost flag given to the constructor.
 */
package com.jaldevan.balthazar.android.memberData.preferences.synchronization

import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.memberData.preferences.service.UserPreferencesService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PreferencesValuesToSynchronizeStep(listener: SynchronizationStepListener?,
                                         private val userPreferencesService: UserPreferencesService,
                                         private val getDataAfterPost: Boolean)
    : BaseSynchronizationStep(listener), ISynchronizationStep {

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA

    override fun getStepId(): String = "STEP_POST_USER_PREFERENCES_VALUES"

    override fun startStep(coroutineScope: CoroutineScope?) {

        // With a null scope nothing is launched and no completion or failure is dispatched.
        coroutineScope?.launch {
            // getDataAfterPost is passed through unchanged, while the second argument is always
            // true for this step.
            val result = userPreferencesService.syncUserPreferencesValues(getDataAfterPost, true)

            when (result) {
                is NetworkResult.GenericError -> {
                    dispatchStepFailed(result.error)
                }
                is NetworkResult.Success -> {
                    dispatchStepCompleted()
                }
            }
        }

    }

    override fun saveStep() {
        // nothing to do
    }

}
