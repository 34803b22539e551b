/*
 * Declares suspending calls for updating user and profiling fields and for walking step-by-step
 * forms, as a DataModuleRetrofitPlugin. Each step form follows a get and post pair: the get call
 * fetches a step by profiling and step ids, and the post call sends the current step's values,
 * index and end flag and returns an ApiFormNextStep. The same pair exists for plain profiling,
 * family placeholder profiling and adding a family placeholder. Recap steps have their own
 * validate call.
 */
package com.jaldevan.balthazar.user.network

import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import com.jaldevan.balthazar.android.user.network.entities.ApiUser
import com.jaldevan.balthazar.user.network.entities.ApiFormNextStep
import com.jaldevan.balthazar.user.network.entities.ApiProfilingV1

interface IProfilingNetworkService : DataModuleRetrofitPlugin {

    suspend fun getUpdateUserFieldsForm(): List<ApiFormField>

    /**
     * Values are keyed by FormField objects, unlike the String-keyed profiling updates, and the
     * result is the updated user or null.
     */
    suspend fun updateUserFields(values: Map<FormField, FormFieldValue<*>>?, addForceCheckEmail: Boolean): ApiUser?

    suspend fun updateProfilingFields(newValues: Map<String, FormFieldValue<*>>)

    /**
     * This call and the one below take untyped values instead of FormFieldValue wrappers.
     */
    suspend fun updateRawProfilingFields(newValues: Map<String, Any>)

    suspend fun autoUpdateProfiling(newValues: Map<String, Any>)

    /**
     * Every id is nullable, so a caller can pass only the ones it has.
     */
    suspend fun getProfilingForStep(
        profilingId: String?,
        stepId: String?,
        fromStepId: String?,
        refreshProfiling: String?
    ): ApiFormNextStep?

    suspend fun postProfilingNextStep(
        profilingId: String?,
        currentStepId: String?,
        currentStepIndex: Int?,
        refreshProfiling: String?,
        values: Map<FormField, FormFieldValue<*>>?,
        isEnd: Boolean
    ): ApiFormNextStep?

    suspend fun validateRecapProfilingNextStep(profilingId: String?): ApiFormNextStep?

    suspend fun getFamilyPlaceholderProfilingForStep(
        placeholderId: String?,
        profilingId: String?,
        stepId: String?,
        fromStepId: String?,
        refreshProfiling: String?
    ): ApiFormNextStep?

    suspend fun postFamilyPlaceholderProfilingNextStep(
        placeholderId: String?,
        profilingId: String?,
        currentStepId: String?,
        currentStepIndex: Int?,
        refreshProfiling: String?,
        values: Map<FormField, FormFieldValue<*>>?,
        isEnd: Boolean
    ): ApiFormNextStep?

    suspend fun getAddFamilyPlaceholderStep(
        profilingId: String?,
        stepId: String?,
        fromStepId: String?
    ): ApiFormNextStep?

    suspend fun postAddFamilyPlaceholderNextStep(
        profilingId: String?,
        currentStepId: String?,
        currentStepIndex: Int?,
        values: Map<FormField, FormFieldValue<*>>?,
        isEnd: Boolean
    ): ApiFormNextStep?

    suspend fun getProfile(): List<ApiProfileField>

    /**
     * Returns only the inner ApiFormStep rather than a full ApiFormNextStep.
     */
    suspend fun getUserDataFormForLeadConfirmation(source: String): ApiFormNextStep.ApiFormStep?

    suspend fun updateUserDataForLeadConfirmation(newValues: Map<String, FormFieldValue<*>>): ApiUser?

    suspend fun getExternalAppForm(): ApiProfilingV1?

    suspend fun validateExternalAppForm(newValues: Map<String, FormFieldValue<*>>)

    /**
     * Returns Unit, so any failure can reach the caller only as a thrown exception.
     */
    suspend fun redeemGiftCode(giftCode: String)

    /**
     * Values are untyped and may be null, unlike the FormFieldValue-based updates.
     */
    suspend fun updateUserDeviceData(values: Map<String, Any?>)

}
