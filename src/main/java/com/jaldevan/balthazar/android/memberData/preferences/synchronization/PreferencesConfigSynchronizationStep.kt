/*
 * Fetches the preference configuration, which is a list of preferences and a list of preference
 * boxes, during member-data synchronization and keeps it in memory until saveStep writes it to
 * storage. startStep must run first and finish successfully, because saveStep reads the two fields
 * it fills. If the fetch failed, those fields are still null when saveStep runs. When
 * forceOfflinePreferences is false, saveStep also reads the current values from the user profile
 * and passes them to storage with the preferences.
 */
package com.jaldevan.balthazar.android.memberData.preferences.synchronization

import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.memberData.preferences.database.IDBUserPreferencesManager
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreference
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceBox
import com.jaldevan.balthazar.android.memberData.preferences.service.UserPreferencesService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PreferencesConfigSynchronizationStep(listener: SynchronizationStepListener?,
                                           private val preferencesService: UserPreferencesService,
                                           private val storageManager: IDBUserPreferencesManager,
                                           private val forceOfflinePreferences: Boolean)
    : BaseSynchronizationStep(listener), ISynchronizationStep {

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA

    override fun getStepId(): String = "STEP_MEMBER_PREFERENCES"

    /**
     * These are set only by a successful fetch in startStep and otherwise stay null; saveStep
     * passes them to storage unchanged, null included.
     */
    private var resultDataPreferences: List<UserPreference>? = null
    private var resultDataBoxes: List<UserPreferenceBox>? = null

    override fun startStep(coroutineScope: CoroutineScope?) {

        // With a null scope nothing is launched, so neither completion nor failure is dispatched.
        coroutineScope?.launch {
            initStepDebugInfo()

            // On success, value is a pair: first holds the preferences and second holds the boxes.
            val fetchResult = preferencesService.fetchPreferencesConfig()
            when (fetchResult) {
                is NetworkResult.Success -> {
                    resultDataPreferences = fetchResult.value.first
                    resultDataBoxes = fetchResult.value.second
                    // The response time is recorded before completion is dispatched.
                    onStepCallResponseReceived(fetchResult.responseTime)
                    dispatchStepCompleted()
                }
                is NetworkResult.GenericError -> {
                    dispatchStepFailed(fetchResult.error)
                }
            }
        }

    }

    override fun saveStep() {

        // If forceOfflinePreferences is true, the profile is not read and null goes to storage in
        // place of the current values.
        val userPreferencesCurrentValues =
            if (!this@PreferencesConfigSynchronizationStep.forceOfflinePreferences) {
                preferencesService.getUserPreferencesValuesFromProfile()
            } else {
                null
            }

        storageManager.storePreferences(resultDataPreferences, userPreferencesCurrentValues)
        storageManager.storePreferenceBoxes(resultDataBoxes)

    }

}
