/*
 * Declares the profiling contract: walking a multi-step profiling form, walking the
 * family-placeholder variant of that form, and pushing profile or user-field updates. It also
 * extends ISynchronizationStepsProvider. Next-step calls return a NetworkResult of a nullable
 * FormNextStepInfo, so a success can still carry no step. Update calls use three kinds of value
 * maps: typed values keyed by FormField, typed values keyed by field name, and raw Any values
 * keyed by name.
 */
package com.jaldevan.balthazar.user.service

import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepsProvider
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.user.model.FormNextStepInfo
import com.jaldevan.balthazar.user.model.ProfilingAnswers

interface IProfilingService : IService, ISynchronizationStepsProvider {

    /**
     * profilingId, currentStepId and values have defaults, but currentStepIndex, refreshProfiling
     * and isEnd do not, so even a first call must pass those three.
     */
    suspend fun getProfilingNextStep(
        profilingId: String? = null,
        currentStepId: String? = null,
        currentStepIndex: Int?,
        refreshProfiling: String?,
        isEnd: Boolean,
        values: Map<FormField, FormFieldValue<*>>? = null
    ): NetworkResult<FormNextStepInfo?>

    /**
     * This call takes explicit target and origin step ids instead of the current index, so it
     * returns the step that is asked for rather than the next one in order.
     */
    suspend fun getProfilingForStep(
        profilingId: String,
        toStepId: String,
        fromStepId: String,
        refreshProfiling: String?
    ): NetworkResult<FormNextStepInfo?>

    suspend fun fetchProfile(): NetworkResult<UserProfile>

    suspend fun activateGiftCode(giftCode: String): NetworkResult<Unit>

    /**
     * Values here are keyed by field name instead of FormField, unlike the next-step calls, and
     * still carry their typed wrappers.
     */
    suspend fun updateProfilingFields(
        newValues: Map<String, FormFieldValue<*>>
    ): NetworkResult<Unit>

    /**
     * This call and the raw update below take untyped Any values with non-null keys and values, so
     * no FormFieldValue wrapping takes place.
     */
    suspend fun autoUpdateProfiling(
        newValues: Map<String, Any>
    ): NetworkResult<Unit>

    /**
     * profilingId is nullable here, unlike in getProfilingForStep, where it is required.
     */
    suspend fun validateEndProfilingNextStep(profilingId: String?): NetworkResult<FormNextStepInfo?>

    suspend fun updateUserDeviceData(values: Map<String, Any>): NetworkResult<Unit>

    suspend fun updateRawProfilingFields(newValues: Map<String, Any>): NetworkResult<Unit>

    /**
     * Sends the non-null answers as raw profiling fields; the stored profile is refreshed after.
     */
    suspend fun patchProfilingAnswers(answers: ProfilingAnswers): NetworkResult<Unit>

    /**
     * Needs the previous step id, while the current step id may be null.
     */
    suspend fun returnToAddFamilyPlaceholderStep(
        profilingId: String,
        previousStepId: String,
        currentStepId: String?
    ): NetworkResult<FormNextStepInfo?>

    /**
     * Matches getProfilingNextStep with an extra leading placeholderId, which is nullable. Because
     * of that leading parameter, the positional order differs from the plain version.
     */
    suspend fun getFamilyPlaceholderProfilingNextStep(
        placeholderId: String?,
        profilingId: String? = null,
        currentStepId: String? = null,
        currentStepIndex: Int?,
        refreshProfiling: String?,
        isEnd: Boolean,
        values: Map<FormField, FormFieldValue<*>>? = null
    ): NetworkResult<FormNextStepInfo?>

    /**
     * Matches getProfilingForStep with a nullable placeholderId put first.
     */
    suspend fun getFamilyPlaceholderProfilingForStep(
        placeholderId: String?,
        profilingId: String,
        toStepId: String,
        fromStepId: String,
        refreshProfiling: String?
    ): NetworkResult<FormNextStepInfo?>

    suspend fun getUpdateUserFieldsForm(): NetworkResult<List<FormField>>

    /**
     * addForceCheckEmail defaults to false, so callers must opt in explicitly.
     */
    suspend fun updateUserFields(
        values: Map<FormField, FormFieldValue<*>>,
        addForceCheckEmail: Boolean = false
    ): NetworkResult<User>

    /**
     * The result pairs a non-null string with the form fields for the given source.
     */
    suspend fun getUserDataFormForLeadConfirmation(
        source: String
    ): NetworkResult<Pair<String, List<FormField>>>

    suspend fun updateUserDataForLeadConfirmation(
        values: Map<String, FormFieldValue<*>>
    ): NetworkResult<User>

    suspend fun validateExternalAppForm(
        values: Map<String, FormFieldValue<*>>
    ): NetworkResult<Unit>

    /**
     * Unlike the lead-confirmation form, the first element of this pair may be null.
     */
    suspend fun getExternalAppForm(): NetworkResult<Pair<String?, List<FormField>>>

    /**
     * Unlike the other next-step calls, profilingId, stepId and stepValues have no defaults here.
     */
    suspend fun getAddFamilyPlaceholderNextStep(
        profilingId: String?,
        stepId: String?,
        stepIndex: Int?,
        isEnd: Boolean,
        stepValues: Map<FormField, FormFieldValue<*>>?
    ): NetworkResult<FormNextStepInfo?>
}
