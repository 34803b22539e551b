/*
 * Sends a user's profiling answers, profile edits and related form data to a Retrofit web service
 * and returns the server's parsed replies. During construction the instance hands itself to the
 * NetworkManager. Every request reads the lateinit api, so initWithRetrofit must run first or
 * Kotlin throws UninitializedPropertyAccessException. Forward step calls build a
 * BodyPostFormNextStep through buildBodyNextStep, which attaches the current step and its
 * converted field values. Backward calls set goBackTo and goBackFrom and send no values. Field
 * values are converted by ProfilingFormUtils before sending, and most replies pass through
 * wrapRetrofitCall.
 */
package com.jaldevan.balthazar.user.network

import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCall
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import com.jaldevan.balthazar.android.user.network.entities.ApiUser
import com.jaldevan.balthazar.user.network.entities.ApiFormNextStep
import com.jaldevan.balthazar.user.network.entities.ApiProfilingV1
import com.jaldevan.balthazar.user.network.entities.BodyPostFormNextStep
import com.jaldevan.balthazar.user.service.ProfilingFormUtils
import retrofit2.Retrofit

internal class ProfilingNetworkService(mainAppNetworkManager: NetworkManager) : IProfilingNetworkService {

    // Params for retrofit requests
    private var retrofit: Retrofit? = null
    /**
     * Passed to wrapRetrofitCall by the step, profile, lead-form and external-app calls.
     * getUpdateUserFieldsForm, updateUserFields and updateUserDataForLeadConfirmation call
     * wrapRetrofitCall without it.
     */
    private var headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>? = null

    // Retrofit services
    private lateinit var api: ProfilingApiWebService

    init {
        // The property initializers above have already run at this point, but api stays unset
        // until initWithRetrofit is called.
        mainAppNetworkManager.addDataModulePlugin(this)
    }

    /**
     * Init
     */
    override fun initWithRetrofit(retrofit: Retrofit, headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>?) {
        this.retrofit = retrofit
        // The Retrofit instance generates the implementation of ProfilingApiWebService. Calling
        // this method again replaces api and the inspector list for all later requests.
        this.api = retrofit.create(ProfilingApiWebService::class.java)
        this.headersInspectorsList = headersInspectorsList
    }

    @Throws(Exception::class)
    override suspend fun postProfilingNextStep(profilingId: String?, currentStepId: String?, currentStepIndex: Int?, refreshProfiling: String?, values: Map<FormField, FormFieldValue<*>>?, isEnd: Boolean): ApiFormNextStep? {
        var body = buildBodyNextStep(values, profilingId, null, isEnd, currentStepId, currentStepIndex)
        // Only a non-empty refreshProfiling is copied into the body. A null or "" value leaves the
        // field as BodyPostFormNextStep defaults it, because buildBodyNextStep never sets it.
        if (refreshProfiling.isNullOrEmpty().not()) {
            body.refreshProfiling = refreshProfiling
        }
        return wrapRetrofitCall(headersInspectorsList) { api.getProfilingNextStep(body)}
    }

    @Throws(Exception::class)
    override suspend fun postFamilyPlaceholderProfilingNextStep(placeholderId: String?, profilingId: String?, currentStepId: String?, currentStepIndex: Int?, refreshProfiling: String?, values: Map<FormField, FormFieldValue<*>>?, isEnd: Boolean): ApiFormNextStep? {
        // Same body as postProfilingNextStep except that placeholderId is filled in, and it goes
        // to the family placeholder endpoint.
        var body = buildBodyNextStep(values, profilingId, placeholderId, isEnd, currentStepId, currentStepIndex)
        if (refreshProfiling.isNullOrEmpty().not()) {
            body.refreshProfiling = refreshProfiling
        }
        return wrapRetrofitCall(headersInspectorsList) { api.getUpdateFamilyPlaceholderNextStep(body) }
    }

    private fun buildBodyNextStep(values: Map<FormField, FormFieldValue<*>>?,
                                  profilingId: String?,
                                  placeholderId: String?,
                                  isEnd: Boolean,
                                  currentStepId: String?,
                                  currentStepIndex: Int?): BodyPostFormNextStep {
        val body = BodyPostFormNextStep()

        // Keys are field names, with a null name becoming "". associate keeps the last entry for a
        // repeated key, so several unnamed fields collapse into one "" key. Its value is null,
        // because toWsFieldValueAndLabel returns null for an empty name.
        val valuesForWs = values?.entries?.associate {(field, value) ->
            (field.name ?: "") to toWsFieldValueAndLabel(field, value)
        }

        // Body creation
        body.profilingId = profilingId
        body.placeholderId = placeholderId
        // A false isEnd leaves the body's default untouched instead of writing false.
        if (isEnd) {
            body.isEnd = true
        }
        // The step, and so every field value, is sent only when currentStepId is non-empty. With a
        // null or "" id the values are dropped and body.step is explicitly null. The index may
        // still be null when an id is present.
        if (currentStepId.isNullOrEmpty().not()) {
            val step = BodyPostFormNextStep.BodyPostFormNextStepStep()
            step.id = currentStepId
            step.index = currentStepIndex
            // A null values map is sent as an empty map, so the step always carries a non-null
            // memberValues.
            step.memberValues = valuesForWs ?: emptyMap()
            body.step = step
        } else {
            body.step = null
        }
        return body
    }

    /**
     * formField with label and value, or null if the field name is empty
     */
    private fun toWsFieldValueAndLabel(field: FormField, value: FormFieldValue<*>): Map<String, Any>? {
        // For a field named "age" with label "Age", the result is {"label": "Age", "value":
        // <converted value>}. A null label or a null converted value becomes "".
        return if (field.name?.isNotEmpty() == true) {
            mapOf(
                "label" to (field.label ?: ""),
                "value" to (ProfilingFormUtils.convertFormFieldValueForWebservice(field, value) ?: "")
            )
        }else{
            null
        }
    }

    @Throws(Exception::class)
    override suspend fun getProfilingForStep(profilingId: String?, stepId: String?, fromStepId: String?, refreshProfiling: String?): ApiFormNextStep? {
        // Backward navigation: goBackTo is the step to return to and goBackFrom the step being
        // left. No step values are sent. refreshProfiling is assigned as is, even null or empty,
        // unlike in the forward calls.
        val body = BodyPostFormNextStep()
        body.profilingId = profilingId
        body.goBackTo = stepId
        body.goBackFrom = fromStepId
        body.refreshProfiling = refreshProfiling
        return wrapRetrofitCall(headersInspectorsList) { api.getProfilingNextStep(body) }
    }

    @Throws(Exception::class)
    override suspend fun getFamilyPlaceholderProfilingForStep(placeholderId: String?, profilingId: String?, stepId: String?, fromStepId: String?, refreshProfiling: String?): ApiFormNextStep? {
        val body = BodyPostFormNextStep()
        body.placeholderId = placeholderId
        body.profilingId = profilingId
        body.goBackTo = stepId
        body.goBackFrom = fromStepId
        body.refreshProfiling = refreshProfiling
        return wrapRetrofitCall(headersInspectorsList) { api.getUpdateFamilyPlaceholderNextStep(body) }
    }

    @Throws(Exception::class)
    override suspend fun validateRecapProfilingNextStep(profilingId: String?): ApiFormNextStep? {
        val body = BodyPostFormNextStep()
        body.profilingId = profilingId
        // Marks the profiling as ended with no step attached, so no field values are sent.
        body.isEnd = true
        return wrapRetrofitCall(headersInspectorsList) { api.getProfilingNextStep(body) }
    }

    @Throws(Exception::class)
    override suspend fun getProfile(): List<ApiProfileField> {
        // A null reply becomes an empty list, and null elements inside the list are removed.
        return wrapRetrofitCall(headersInspectorsList) { api.getProfile()}?.filterNotNull() ?: listOf()
    }

    @Throws(Exception::class)
    override suspend fun getUpdateUserFieldsForm(): List<ApiFormField> {
        return wrapRetrofitCall { api.getUpdateUserProflingForm()}?.filterNotNull() ?: listOf()
    }

    @Throws(Exception::class)
    override suspend fun updateUserFields(
        values: Map<FormField, FormFieldValue<*>>?,
        addForceCheckEmail: Boolean
    ): ApiUser? {
        // Unlike the step calls, each value is sent as the bare converted value with no label
        // wrapper. A null field name becomes the "" key.
        val valuesForWs = values?.entries?.associate {(field, value) ->
            (field.name ?: "") to ProfilingFormUtils.convertFormFieldValueForWebservice(field, value)
        }

        return if (addForceCheckEmail) {
            // The map is copied into a mutable one so the extra forceCheckEmail = true key can be
            // sent alongside the field values.
            val updatedValuesForWs = valuesForWs?.toMutableMap<String, Any?>()
            updatedValuesForWs?.set("forceCheckEmail", true)
            wrapRetrofitCall { api.updateUserProfiling(updatedValuesForWs)}
        }else{
            wrapRetrofitCall { api.updateUserProfiling(valuesForWs)}
        }
    }

    @Throws(Exception::class)
    override suspend fun updateProfilingFields(newValues: Map<String, FormFieldValue<*>>) {
        // Keys are already field names here, so the single-argument converter is used without a
        // FormField.
        val valuesForWs = newValues.entries.associate {(name, value) ->
            name to ProfilingFormUtils.convertFormFieldValueForWebservice(value)
        }
        // Called directly rather than through wrapRetrofitCall, so header inspectors are skipped
        // and any reply is discarded.
        api.updateMemberProfile(valuesForWs)
    }

    @Throws(Exception::class)
    override suspend fun updateRawProfilingFields(newValues: Map<String, Any>) {
        // The map is forwarded unconverted, so the values must already be in the shape the web
        // service expects.
        api.updateMemberProfile(newValues)
    }

    @Throws(Exception::class)
    override suspend fun autoUpdateProfiling(newValues: Map<String, Any>) {
        api.autoUpdateProfiling(newValues)
    }

    @Throws(Exception::class)
    override suspend fun updateUserDeviceData(values: Map<String, Any?>) {
        api.updateUserDeviceData(values)
    }

    @Throws(Exception::class)
    override suspend fun getUserDataFormForLeadConfirmation(source: String): ApiFormNextStep.ApiFormStep? {
        return wrapRetrofitCall(headersInspectorsList) {api.getConfirmLeadDataForm(source)}
    }

    @Throws(Exception::class)
    override suspend fun updateUserDataForLeadConfirmation(newValues: Map<String, FormFieldValue<*>>): ApiUser? {
        val valuesForWs = newValues.entries.associate {(name, value) ->
            name to ProfilingFormUtils.convertFormFieldValueForWebservice(value)
        }
        return wrapRetrofitCall { api.updateConfirmLeadData(valuesForWs) }
    }

    @Throws(Exception::class)
    override suspend fun postAddFamilyPlaceholderNextStep(
        profilingId: String?,
        currentStepId: String?,
        currentStepIndex: Int?,
        values: Map<FormField, FormFieldValue<*>>?,
        isEnd: Boolean
    ): ApiFormNextStep? {
        // Unlike the other forward calls, no placeholder id is passed and refreshProfiling is
        // never set.
        val body = buildBodyNextStep(values, profilingId, null, isEnd, currentStepId, currentStepIndex)
        return wrapRetrofitCall(headersInspectorsList) { api.getAddFamilyPlaceholderNextStep(body) }
    }

    @Throws(Exception::class)
    override suspend fun getAddFamilyPlaceholderStep(
        profilingId: String?,
        stepId: String?,
        fromStepId: String?
    ): ApiFormNextStep? {
        val body = BodyPostFormNextStep()
        body.profilingId = profilingId
        body.goBackTo = stepId
        body.goBackFrom = fromStepId
        return wrapRetrofitCall(headersInspectorsList) { api.getAddFamilyPlaceholderNextStep(body) }
    }

    @Throws(Exception::class)
    override suspend fun redeemGiftCode(giftCode: String) {
        // The request body is the one-key map {"giftCode": giftCode}.
        api.redeemGiftCode(mapOf("giftCode" to giftCode))
    }

    @Throws(Exception::class)
    override suspend fun getExternalAppForm(): ApiProfilingV1? {
        // Only the first element of the returned list is used. A null or empty reply yields null.
        return wrapRetrofitCall(headersInspectorsList) { api.getExternalAppsForm() }?.firstOrNull()
    }

    @Throws(Exception::class)
    override suspend fun validateExternalAppForm(newValues: Map<String, FormFieldValue<*>>) {
        val valuesForWs = newValues.entries.associate {(name, value) ->
            name to ProfilingFormUtils.convertFormFieldValueForWebservice(value)
        }
        api.sendFormValuesExternalApps(valuesForWs)
    }

}
