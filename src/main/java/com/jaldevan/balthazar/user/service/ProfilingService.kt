/*
 * Sends the profiling and user-data requests to the server and keeps the user session in step with
 * their results. Every request runs through safeApiCall or safeApiCallMapped on the IO dispatcher
 * and returns a NetworkResult, and errors are passed back without further session changes.
 * Step-by-step profiling replies go through one of two post-processing helpers that reload the
 * profile when the server sends no next step. Updates that change profile data end in
 * doRefreshProfileAfterUpdate, which reloads the profile before reporting success. The session
 * manager is the shared state, receiving updated users, profiles and the submitted flag.
 */
package com.jaldevan.balthazar.user.service

import android.content.SharedPreferences
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCall
import com.jaldevan.balthazar.android.core.network.safeApiCallMapped
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepDateManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.network.mappers.ApiFormFieldMapper
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.network.mappers.ApiProfileFieldListMapper
import com.jaldevan.balthazar.android.user.network.mappers.ApiUserMapper
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.model.FormNextStepInfo
import com.jaldevan.balthazar.user.model.ProfilingAnswers
import com.jaldevan.balthazar.user.network.ProfilingNetworkService
import com.jaldevan.balthazar.user.network.entities.ApiFormNextStep
import com.jaldevan.balthazar.user.network.mappers.ApiFormNextStepMapper
import com.jaldevan.balthazar.user.synchronization.ProfilingCheckSynchronizationStep
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

const val PROFILING_RECAP_STEP_FAKE_ID = "recap"

class ProfilingService private constructor(
    private val userSessionManager: UserSessionManager,
    private val networkManager: NetworkManager
) : IProfilingService {

    companion object {

        /**
         * Written only inside the synchronized getInstance and marked volatile so other threads
         * see the stored instance.
         */
        @Volatile
        private var sInstance: ProfilingService? = null

        /**
         * The first call's arguments create the instance; later calls return it and ignore their
         * arguments, even different managers.
         */
        @Synchronized
        fun getInstance(userSessionManager: UserSessionManager, mainAppNetworkManager: NetworkManager): IProfilingService {
            return sInstance ?: ProfilingService(userSessionManager, mainAppNetworkManager).also { sInstance = it }
        }

    }

    /**
     * Every request in this class runs on this dispatcher, set to Dispatchers.IO in init.
     */
    private val dispatcherNetworkCalls: CoroutineDispatcher

    /**
     * Created on first access and reused for every request afterwards.
     */
    private val profilingNetworkService: ProfilingNetworkService by lazy { ProfilingNetworkService(networkManager) }

    init {
        dispatcherNetworkCalls = Dispatchers.IO
    }

    /**
     * Adds one ProfilingCheckSynchronizationStep unless the list already holds one, so repeated
     * calls queue no duplicates; a null list is ignored.
     */
    override fun addSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?, mainUserContentId: String?,
                                                   listener: SynchronizationStepListener?, inBackground: Boolean,
                                                   stepIdsToInvalidate: List<String>?, sharedPreferences: SharedPreferences,
                                                   lastSynchronizationDateStepsManager: ISynchronizationStepDateManager) {
        synchroStepList ?: return
        val profilingCheckStep = synchroStepList.find { it is ProfilingCheckSynchronizationStep }
        if (profilingCheckStep == null) {
            synchroStepList.add(ProfilingCheckSynchronizationStep(listener, this, userSessionManager))
        }
    }

    /**
     * A success without body is stored as an empty profile, so the session receives a profile on
     * every success; on error the stored profile is left unchanged.
     */
    override suspend fun fetchProfile(): NetworkResult<UserProfile> {
        val fetchResult = safeApiCallMapped(ApiProfileFieldListMapper(), dispatcherNetworkCalls) {
            profilingNetworkService.getProfile()
        }

        val resultProfile = when(fetchResult) {
            is NetworkResult.GenericError -> return fetchResult
            is NetworkResult.Success -> fetchResult.value ?: UserProfile(listOf())
        }

        userSessionManager.updatedUserProfile(resultProfile)
        return NetworkResult.Success(resultProfile)
    }

    /**
     * The step id, index, answers and isEnd are passed through to the request; the reply goes
     * through the shared post-processing, so a final step also reloads the profile.
     */
    override suspend fun getProfilingNextStep(profilingId: String?, currentStepId: String?, currentStepIndex: Int?,
                                              refreshProfiling: String?, isEnd: Boolean, values: Map<FormField, FormFieldValue<*>>?): NetworkResult<FormNextStepInfo?> {
        val result = safeApiCall(dispatcherNetworkCalls) { profilingNetworkService.postProfilingNextStep(profilingId, currentStepId, currentStepIndex, refreshProfiling, values, isEnd) }
        return onProfilingNextStepResponseProcessed(result)
    }

    /**
     * Same flow as getProfilingNextStep, sent for the given placeholder, including the profile
     * reload and submitted flag when no step follows.
     */
    override suspend fun getFamilyPlaceholderProfilingNextStep(placeholderId: String?, profilingId: String?, currentStepId: String?,
                                                               currentStepIndex: Int?, refreshProfiling: String?, isEnd: Boolean,
                                                               values: Map<FormField, FormFieldValue<*>>?): NetworkResult<FormNextStepInfo?> {
        val result = safeApiCall(dispatcherNetworkCalls) { profilingNetworkService.postFamilyPlaceholderProfilingNextStep(placeholderId, profilingId, currentStepId, currentStepIndex, refreshProfiling, values, isEnd) }
        return onProfilingNextStepResponseProcessed(result)
    }

    /**
     * Fetches the given target step from the given current one, with the same post-processing as
     * the next-step calls.
     */
    override suspend fun getProfilingForStep(profilingId: String, toStepId: String,  fromStepId: String,
                                             refreshProfiling: String?): NetworkResult<FormNextStepInfo?> {
        val result =
            safeApiCall(dispatcherNetworkCalls) { profilingNetworkService.getProfilingForStep(profilingId, toStepId,  fromStepId, refreshProfiling) }
        return onProfilingNextStepResponseProcessed(result)
    }

    override suspend fun getFamilyPlaceholderProfilingForStep(placeholderId: String?, profilingId: String, toStepId: String,
                                                              fromStepId: String, refreshProfiling: String?): NetworkResult<FormNextStepInfo?> {
        val result =
            safeApiCall(dispatcherNetworkCalls) { profilingNetworkService.getFamilyPlaceholderProfilingForStep(
                placeholderId, profilingId, toStepId,  fromStepId, refreshProfiling) }
        return onProfilingNextStepResponseProcessed(result)
    }

    /**
     * A success with no body or no step means the profiling has ended: the profile is reloaded,
     * then the user is marked as having submitted it. A failed reload returns its error and leaves
     * the submitted flag unset. The mapper then receives the step reply, which may be null.
     */
    private suspend fun onProfilingNextStepResponseProcessed(result: NetworkResult<ApiFormNextStep?>): NetworkResult<FormNextStepInfo?> {
        val formNextStepMapper = ApiFormNextStepMapper()

        val nextStep = when (result) {
            is NetworkResult.GenericError -> return NetworkResult.GenericError(result.code, result.error)
            is NetworkResult.Success -> result.value
        }

        if (nextStep?.step == null) {
            when(val fetchResult = fetchProfile()) {
                is NetworkResult.GenericError -> return NetworkResult.GenericError(fetchResult.code, fetchResult.error)
                is NetworkResult.Success -> {
                    userSessionManager.setProfilingSubmitted()
                }
            }
        }
        return NetworkResult.Success(formNextStepMapper.map(nextStep))
    }

    /**
     * Sends the recap validation and applies the same end-of-profiling handling.
     */
    override suspend fun validateEndProfilingNextStep(profilingId: String?): NetworkResult<FormNextStepInfo?> {
        val result = safeApiCall(dispatcherNetworkCalls) { profilingNetworkService.validateRecapProfilingNextStep(profilingId) }
        return onProfilingNextStepResponseProcessed(result)
    }

    /**
     * Null entries are removed and a success without body becomes an empty list rather than an
     * error.
     */
    override suspend fun getUpdateUserFieldsForm(): NetworkResult<List<FormField>> {
        val listMapper = ListMapper(ApiFormFieldMapper())
        val result = safeApiCallMapped(listMapper, dispatcherNetworkCalls) { profilingNetworkService.getUpdateUserFieldsForm() }
        return when (result) {
            is NetworkResult.Success -> NetworkResult.Success(result.value?.filterNotNull() ?: listOf())
            is NetworkResult.GenericError -> result
        }
    }

    /**
     * The returned user replaces the session user before the profile reload; if the reload fails
     * its error is returned although the user was already stored.
     */
    override suspend fun updateUserFields(values: Map<FormField, FormFieldValue<*>>,
                                          addForceCheckEmail: Boolean): NetworkResult<User> {
        val result = safeApiCallMapped(ApiUserMapper(), dispatcherNetworkCalls) { profilingNetworkService.updateUserFields(values, addForceCheckEmail) }
        when (result) {
            is NetworkResult.GenericError -> return result
            is NetworkResult.Success -> result.value?.let { userSessionManager.updateUser(it) }
        }
        return doRefreshProfileAfterUpdate(result)
    }

    /**
     * Reloads the profile directly rather than through fetchProfile, so a success without body
     * passes its value to the session as it is, not as an empty profile. The caller's result is
     * returned only when the reload succeeds; a reload error replaces it.
     */
    private suspend fun <M> doRefreshProfileAfterUpdate(result: NetworkResult<M>): NetworkResult<M> {
        when (val refreshResult = safeApiCallMapped(
            ApiProfileFieldListMapper(),
            dispatcherNetworkCalls
        ) { profilingNetworkService.getProfile() }) {
            is NetworkResult.GenericError -> return refreshResult
            is NetworkResult.Success -> userSessionManager.updatedUserProfile(refreshResult.value)
        }
        return result
    }

    /**
     * Changes are sent, then the profile is reloaded; an error at either step ends the chain and
     * is returned.
     */
    override suspend fun updateProfilingFields(newValues: Map<String, FormFieldValue<*>>): NetworkResult<Unit> {
        val result = safeApiCall(dispatcherNetworkCalls) { profilingNetworkService.updateProfilingFields(newValues) }
        if (result is NetworkResult.GenericError) {
            return result
        }
        return doRefreshProfileAfterUpdate(result)
    }

    override suspend fun updateRawProfilingFields(newValues: Map<String, Any>): NetworkResult<Unit> {
        val result = safeApiCall(dispatcherNetworkCalls) { profilingNetworkService.updateRawProfilingFields(newValues) }
        if (result is NetworkResult.GenericError) {
            return result
        }
        return doRefreshProfileAfterUpdate(result)
    }

    /**
     * Converts the answers with toProfileFields and sends them as raw fields, so it also ends with
     * a profile reload.
     */
    override suspend fun patchProfilingAnswers(answers: ProfilingAnswers): NetworkResult<Unit> {
        return updateRawProfilingFields(answers.toProfileFields())
    }

    /**
     * Same send-then-reload chain as updateProfilingFields.
     */
    override suspend fun autoUpdateProfiling(newValues: Map<String, Any>): NetworkResult<Unit> {
        val result = safeApiCall(dispatcherNetworkCalls) { profilingNetworkService.autoUpdateProfiling(newValues) }
        if (result is NetworkResult.GenericError) {
            return result
        }
        return doRefreshProfileAfterUpdate(result)
    }

    /**
     * Sent without a profile reload or any session change.
     */
    override suspend fun updateUserDeviceData(values: Map<String, Any>): NetworkResult<Unit> {
        return safeApiCall(dispatcherNetworkCalls) { profilingNetworkService.updateUserDeviceData(values) }
    }

    /**
     * The pair holds the form title, empty when none is sent, and the mapped fields with nulls
     * removed. A success without body becomes a GenericError built with default arguments.
     */
    override suspend fun getUserDataFormForLeadConfirmation(source: String): NetworkResult<Pair<String, List<FormField>>> {
        val listMapper = ListMapper(ApiFormFieldMapper())
        return when (val result = safeApiCall(dispatcherNetworkCalls) { profilingNetworkService.getUserDataFormForLeadConfirmation(source) }) {
            is NetworkResult.Success -> {
                result.value?.let {
                    NetworkResult.Success(Pair(it.title ?: "", listMapper.map(it.fields).filterNotNull()))
                } ?: NetworkResult.GenericError()
            }
            is NetworkResult.GenericError -> result
        }
    }

    /**
     * Same order as updateUserFields: store the returned user, then reload the profile.
     */
    override suspend fun updateUserDataForLeadConfirmation(values: Map<String, FormFieldValue<*>>): NetworkResult<User> {
        val result = safeApiCallMapped(ApiUserMapper(), dispatcherNetworkCalls) { profilingNetworkService.updateUserDataForLeadConfirmation(values) }
        when (result) {
            is NetworkResult.GenericError -> return result
            is NetworkResult.Success -> result.value?.let { userSessionManager.updateUser(it) }
        }
        return doRefreshProfileAfterUpdate(result)
    }

    override fun addMediasBackgroundSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?,
                                                                   listener: SynchronizationStepListener?) {
        /*nothing to do*/
    }

    /**
     * A redeemed code is followed by a profile reload, whose error, if any, is what the caller
     * sees.
     */
    override suspend fun activateGiftCode(giftCode: String): NetworkResult<Unit> {
        val result = safeApiCall(dispatcherNetworkCalls) { profilingNetworkService.redeemGiftCode(giftCode) }
        if (result is NetworkResult.GenericError) {
            return result
        }
        return doRefreshProfileAfterUpdate(result)
    }

    override suspend fun getAddFamilyPlaceholderNextStep(profilingId: String?, stepId: String?, stepIndex: Int?,
                                                         isEnd: Boolean, stepValues: Map<FormField, FormFieldValue<*>>?) : NetworkResult<FormNextStepInfo?> {
        val result = safeApiCall(dispatcherNetworkCalls) { profilingNetworkService.postAddFamilyPlaceholderNextStep(profilingId, stepId, stepIndex, stepValues, isEnd) }
        return onAddFamilyPlaceholderNextStepProcessed(result)
    }

    override suspend fun returnToAddFamilyPlaceholderStep(profilingId: String, previousStepId: String, currentStepId: String?) : NetworkResult<FormNextStepInfo?>  {
        val result = safeApiCall(dispatcherNetworkCalls) { profilingNetworkService.getAddFamilyPlaceholderStep(profilingId, previousStepId, currentStepId) }
        return onAddFamilyPlaceholderNextStepProcessed(result)
    }

    /**
     * As in onProfilingNextStepResponseProcessed, a missing step reloads the profile and a reload
     * error is returned, but the submitted flag is not set; both success paths return the same
     * mapped step.
     */
    private suspend fun onAddFamilyPlaceholderNextStepProcessed(result: NetworkResult<ApiFormNextStep?>): NetworkResult<FormNextStepInfo?> {
        val formNextStepMapper = ApiFormNextStepMapper()
        val nextStep = when (result) {
            is NetworkResult.GenericError -> return NetworkResult.GenericError(result.code, result.error)
            is NetworkResult.Success -> result.value
        }
        if (nextStep?.step == null) {
            when(val fetchResult = fetchProfile()) {
                is NetworkResult.GenericError -> return NetworkResult.GenericError(fetchResult.code, fetchResult.error)
                is NetworkResult.Success -> {
                    return NetworkResult.Success(formNextStepMapper.map(nextStep))
                }
            }
        }
        return NetworkResult.Success(formNextStepMapper.map(nextStep))
    }

    /**
     * The title comes from the first step only, while fields are gathered from all steps in order;
     * missing steps give no title and no fields, and a success without body becomes a
     * GenericError.
     */
    override suspend fun getExternalAppForm(): NetworkResult<Pair<String?, List<FormField>>> {
        val result = safeApiCall(dispatcherNetworkCalls) { profilingNetworkService.getExternalAppForm() }

        val formResult = when (result) {
            is NetworkResult.Success -> result.value
            is NetworkResult.GenericError -> return result
        } ?: return NetworkResult.GenericError()

        return NetworkResult.Success(Pair(formResult.steps?.firstOrNull()?.title,
                ListMapper(ApiFormFieldMapper()).map(formResult.steps?.flatMap { it.fields?: listOf() }
                        ?: listOf()).filterNotNull()))
    }

    /**
     * Sends the answers without a profile reload.
     */
    override suspend fun validateExternalAppForm(values: Map<String, FormFieldValue<*>>): NetworkResult<Unit> {
        return safeApiCall(dispatcherNetworkCalls) { profilingNetworkService.validateExternalAppForm(values) }
    }



}
