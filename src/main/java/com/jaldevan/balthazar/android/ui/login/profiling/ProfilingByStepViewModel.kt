/*
 * Runs a step-by-step profiling form: the profiling service returns one step at a time and the
 * result is turned into a FormByStepDataState that the screen observes through profilingDataState.
 * Control starts in loadData, goes through onStepValidated, goBack or onSummaryFieldClicked for
 * each request, and every response lands in onDataLoaded, which picks the next screen state or
 * ends the flow. The current step info, placeholderId and forForceRefreshProfiling are shared by
 * all requests, and placeholderId being set switches every call to the family placeholder
 * endpoints. loadData must run first, because the step actions do nothing while no step info has
 * been stored.
 */
package com.jaldevan.balthazar.android.ui.login.profiling

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.analytics.FirebaseCrashlyticsTracker
import com.jaldevan.balthazar.android.core.attribution.AttributionService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.family.model.RefreshProfiling
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldType
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.model.FormNextStepInfo
import com.jaldevan.balthazar.user.model.FormRecapEntry
import com.jaldevan.balthazar.user.service.ILoginService
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Date

/**
 * View model for the step by step profiling form
 */
class ProfilingByStepViewModel(private val userSessionManager: UserSessionManager,
                                    private val profilingService: IProfilingService,
                                    private val synchronizationService: SynchronizationService,
                                    private val libraryService: LibraryService,
                                    private val analyticsManager: IAnalyticsManager,
                                    private val loginService: ILoginService,
                                    private val attributionService: AttributionService?,
                                    private val pushNotificationService: PushNotificationService?,
                                    private val familyService: IFamilyService?,
                                    private val nomadPlusService: INomadPlusManager
) : BaseViewModel() {

    /**
     * Set true before each request and cleared when a result is handled; only goBack reads it, to
     * ignore back presses while a request is in flight.
     */
    private var isWaitingForResponse = false
    /**
     * Kept by loadData so reloadRecap and retryLastProfilingNextStep can repeat the same first
     * request.
     */
    private var profilingId: String? = null
    /**
     * When non-null, every request in this class goes to the family placeholder variant of the
     * profiling endpoint.
     */
    private var placeholderId: String? = null
    private val _profilingDataState = MutableLiveData<FormByStepDataState>()
    /**
     * The screen observes this to switch between loading, step, recap, library picker, error and
     * finished states.
     */
    val profilingDataState: MutableLiveData<FormByStepDataState>
        get() = _profilingDataState
    private var isEditingProfiling = false
    /**
     * Passed through to every profiling request; a non-empty value also routes the end of the flow
     * through ForceRefreshProfilingHelper instead of finishing directly.
     */
    private var forForceRefreshProfiling: String? = null
    /**
     * Last values submitted for a step, kept so a failed submission can be resent by
     * retryLastProfilingNextStep.
     */
    private var currentStepValues: Map<FormField, FormFieldValue<*>>? = null
    /**
     * Replaced only when a request succeeds with a non-null step, so after an error it still holds
     * the step the user was on.
     */
    private var currentProfilingStepInfo: FormNextStepInfo? = null
    /**
     * Decides which analytics events are sent; set by each loadData call.
     */
    private var isFirstTime = false

    /**
     * Load user's profile to identify with which step we should start
     */
    fun loadData(forEdit: Boolean,
                 refreshProfiling: String? = null,
                 profilingId: String? = null,
                 placeholderId: String? = null) {
        isEditingProfiling = forEdit
        this.forForceRefreshProfiling = refreshProfiling
        this.placeholderId = placeholderId
        this.profilingId = profilingId
        // Example: forEdit false with refreshProfiling null or "" gives true, while
        // refreshProfiling "all" or forEdit true gives false.
        isFirstTime = !forEdit && (refreshProfiling == null || refreshProfiling.isEmpty())
        viewModelScope.launch {
            _profilingDataState.value = FormByStepDataState.LoadingFirstStep
            isWaitingForResponse = true
            // The first request sends no step id, index or values, with isEnd false, so the server
            // chooses the starting step; the non-placeholder call passes null as profiling id even
            // when one was given.
            val loadFormResult = if (placeholderId != null) {
                profilingService.getFamilyPlaceholderProfilingNextStep(
                    placeholderId,
                    profilingId,
                    null,
                    null,
                    refreshProfiling,
                    false,
                    null
                )
            } else {
                profilingService.getProfilingNextStep(
                    null,
                    null,
                    null,
                    refreshProfiling,
                    false,
                    null
                )
            }
            onDataLoaded(loadFormResult)
        }
    }

    /**
     * Choosing an option submits the whole step at once, using the full map of form values.
     */
    fun onSingleChoiceChoiceSelected(formField: FormField?,
                                     value: FormFieldValue<*>?,
                                     formValues: Map<FormField, FormFieldValue<*>>) {
        onStepValidated(formValues)
    }

    /**
     * On the recap step the button ends the profiling instead of sending step values.
     */
    fun onValidateStepButtonClicked(stepValues: Map<FormField, FormFieldValue<*>>) {
        if (currentProfilingStepInfo?.isRecap == true) {
            onRecapValidated()
        } else {
            onStepValidated(stepValues)
        }
    }

    /**
     * Asks the service to close the profiling identified by the recap step's id; success runs the
     * finish bookkeeping, a generic error is shown on screen.
     */
    private fun onRecapValidated() {
        viewModelScope.launch {
            val currentProfilingStepInfo = currentProfilingStepInfo ?: return@launch
            _profilingDataState.value = FormByStepDataState.ValidatingForm
            isWaitingForResponse = true
            val profilingFinishedResult = profilingService.validateEndProfilingNextStep(currentProfilingStepInfo.profilingId)
            if (profilingFinishedResult is NetworkResult.GenericError) {
                isWaitingForResponse = false
                _profilingDataState.value = FormByStepDataState.Error(profilingFinishedResult.error)
            } else if (profilingFinishedResult is NetworkResult.Success) {
                isWaitingForResponse = false
                onProfilingFinished()
            }
        }
    }

    /**
     * Sends the current step's ids, index, isEnd flag and the entered values, and the service
     * answers with the following step.
     */
    private fun onStepValidated(stepValues: Map<FormField, FormFieldValue<*>>) {
        viewModelScope.launch {
            _profilingDataState.value = FormByStepDataState.ValidatingStep
            isWaitingForResponse = true
            // Stored before the request so a retry can resend exactly these values.
            currentStepValues = stepValues
            currentProfilingStepInfo?.let { currentStepInfo ->
                if (currentStepInfo.isEnd) {
                    // The last step shows the whole-form validation state instead of the
                    // single-step one.
                    _profilingDataState.value = FormByStepDataState.ValidatingForm
                }
                var result : NetworkResult<FormNextStepInfo?>? = null
                if (placeholderId != null) {
                    result = profilingService.getFamilyPlaceholderProfilingNextStep(
                        placeholderId,
                        currentStepInfo.profilingId,
                        currentStepInfo.stepId,
                        currentStepInfo.stepIndex,
                        forForceRefreshProfiling,
                        currentStepInfo.isEnd,
                        stepValues
                    )
                } else {
                    result = profilingService.getProfilingNextStep(
                        currentStepInfo.profilingId,
                        currentStepInfo.stepId,
                        currentStepInfo.stepIndex,
                        forForceRefreshProfiling,
                        currentStepInfo.isEnd,
                        stepValues
                    )
                }
                onDataLoaded(result)
                // Analytics are sent after the result is handled, whether the request succeeded or
                // failed.
                trackInAnalytics(stepValues)
            }

        }
    }

    /**
     * Handles a profiling step result: shows the next step, the recap or the free library picker,
     * or ends the profiling when there is no further step
     */
    private fun onDataLoaded(loadFormResult: NetworkResult<FormNextStepInfo?>) {
        // Cleared first so that back navigation works again even when the request failed.
        isWaitingForResponse = false
        if (loadFormResult is NetworkResult.GenericError) {
            _profilingDataState.value = FormByStepDataState.Error(loadFormResult.error)
        } else if (loadFormResult is NetworkResult.Success) {
            val nextStepInfo = loadFormResult.value
            if (nextStepInfo == null) {
                onProfilingNextStepSuccessEmpty()
            } else {
                // Stored before dispatching so later validation, back and retry calls use this
                // step's profiling id, step id and index.
                currentProfilingStepInfo = nextStepInfo
                if (nextStepInfo.isRecap) {
                    _profilingDataState.value = FormByStepDataState.RecapStep(nextStepInfo.recapList)
                } else {
                    // A step with neither a step id nor fields counts as the end; for example
                    // stepId "" and an empty field list ends the profiling.
                    if (!nextStepInfo.stepId.isNullOrEmpty() || !nextStepInfo.fields.isNullOrEmpty()) {
                        // Any field of type FREE_LIBRARY turns the whole step into the library
                        // picker instead of a normal form.
                        val freeLibraryField = nextStepInfo.fields?.find { it.type == FormFieldType.FREE_LIBRARY }
                        if (freeLibraryField != null) {
                            processFreeLibraryStep()
                        } else {
                            _profilingDataState.value =
                                FormByStepDataState.FormStep(nextStepInfo)
                        }
                    } else {
                        onProfilingNextStepSuccessEmpty()
                    }
                }
            }
        }
    }

    /**
     * Fetches the free library root; when one exists, the library service is put into its
     * selection mode before the picker state is shown, otherwise the step is skipped and the flow
     * ends as if no step followed.
     */
    private fun processFreeLibraryStep() {
        val rootFolderForFreeLibrary = libraryService.getFreeLibraryRootBox(false)
        if (rootFolderForFreeLibrary != null) {
            libraryService.librarySelectionMode = LibrarySelectionMode.FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER
            _profilingDataState.value = FormByStepDataState.PickFreeLibraryStep(rootFolderForFreeLibrary, null)
        } else {
            onProfilingNextStepSuccessEmpty()
        }
    }

    /**
     * On a recap page
     */
    fun onSummaryFieldClicked(summaryEntry: FormRecapEntry) {
        if (!summaryEntry.isUserField) {
            if (!summaryEntry.fieldName.isNullOrEmpty()) {
                currentProfilingStepInfo?.let { stepInfo ->
                    viewModelScope.launch {
                        _profilingDataState.value = FormByStepDataState.ValidatingStep
                        isWaitingForResponse = true

                        var result : NetworkResult<FormNextStepInfo?>? = null
                        if (placeholderId != null) {
                            result = profilingService.getFamilyPlaceholderProfilingForStep(
                                placeholderId,
                                stepInfo.profilingId ?: "",
                                summaryEntry.profilingStepId ?: "",
                                currentProfilingStepInfo?.stepId ?: "recap",
                                forForceRefreshProfiling
                            )
                        } else {
                            result = profilingService.getProfilingForStep(
                                stepInfo.profilingId ?: "",
                                summaryEntry.profilingStepId ?: "",
                                currentProfilingStepInfo?.stepId ?: "recap",
                                forForceRefreshProfiling
                            )
                        }
                        onDataLoaded(result)
                    }
                }
            }
        }
        AnalyticsUtils.trackProfilingSummaryEditField(analyticsManager, summaryEntry.fieldName ?: "")
    }

    /**
     * Decides what happens once no further step is returned: placeholder flows check whether
     * another family profile needs filling, other flows finish either through the force-refresh
     * check or directly.
     */
    private fun onProfilingNextStepSuccessEmpty() {
        if (placeholderId != null) {
            // For family placeholders, refetch the current user's profile to detect any additional profile to fill
            viewModelScope.launch {
                val fetchProfileResult = profilingService.fetchProfile()
                if (fetchProfileResult is NetworkResult.GenericError) {
                    // If the profile cannot be fetched, the user is still sent to the family page
                    // rather than left on the form.
                    navigateToFamilyPage(this@ProfilingByStepViewModel)
                } else if (fetchProfileResult is NetworkResult.Success) {
                    // Update UserSession
                    userSessionManager.updatedUserProfile(fetchProfileResult.value)
                    // Then search in the built list family member to check if we need to ask again for User Profile
                    val familyService = familyService
                    // Stays null when no family service is injected or the member is not found,
                    // which leads to the family page.
                    var refreshProfiling : RefreshProfiling? = null
                    if (familyService != null) {
                        val familyMember = familyService.getFamilyMemberById(placeholderId ?: "", false)
                        refreshProfiling = familyMember?.refreshProfiling
                    }
                    val today = Date()
                    if (refreshProfiling != null) {
                        val enforcedAt = refreshProfiling.enforcedAt
                        // An enforcement date that is now or later means no profiling is required
                        // yet, so the family page is shown; a missing or past date restarts the
                        // flow.
                        if (enforcedAt != null && enforcedAt >= today) {
                            navigateToFamilyPage(this@ProfilingByStepViewModel)
                        } else {
                            viewModelScope.launch {
                                // Restarts on the member's own profiling and placeholder ids,
                                // keeping the current edit flag and refresh value.
                                loadData(isEditingProfiling,
                                    forForceRefreshProfiling,
                                    refreshProfiling.profilingId,
                                    refreshProfiling.placeholderId)
                            }
                        }
                    } else {
                        navigateToFamilyPage(this@ProfilingByStepViewModel)
                    }
                }
            }
        } else {
            // A non-empty refresh value means only part of the profile was asked for, so the
            // helper checks for further pending refreshes before the page closes.
            if (forForceRefreshProfiling != null && forForceRefreshProfiling!!.isNotEmpty()) {
                onForceRefreshProfilingFinished()
            } else {
                onProfilingFinished()
            }
        }
    }

    /**
     * Posts the main destination first, then, for users without a subscription, records the push
     * event and posts the paywall with the family placeholder placement.
     */
    private fun navigateToFamilyPage(viewModel : ProfilingByStepViewModel) {
        viewModel.postNavigationDestination(NavigableDestination.Main(false))

        // Then, if the user isn't subscribed, ask for subscription after displaying the family page
        if (!viewModel.nomadPlusService.isUserSubscribed()) {
            val placement: PurchasePlacement? = PurchasePlacement.FAMILY_UPDATE_PLACEHOLDER
            viewModel.pushNotificationService?.trackFamilyParentUpdatedPlaceholder()
            viewModel.postNavigationDestination(NavigableDestination.NomadPlusPaywallForPlacement(placement, null))
        }
    }

    /**
     * The helper reports through the callback: a pending refresh that differs from the current one
     * restarts the form in edit mode for it, while none or the same value finishes. If the helper
     * returns false it did not take over, and the profiling finishes at once.
     */
    private fun onForceRefreshProfilingFinished() {
        val handled = ForceRefreshProfilingHelper(userSessionManager, profilingService)
            .checkRefreshProfilingToDisplay(viewModelScope, false) { pendingRefreshProfiling: String? ->
                if (pendingRefreshProfiling != null && pendingRefreshProfiling != forForceRefreshProfiling) {
                    loadData(true, pendingRefreshProfiling)
                } else {
                    Timber.w("/profile still contains the same step than before for 'refreshProfiling' ?!... closing page")
                    onProfilingFinished()
                }
            }
        if (!handled) {
            onProfilingFinished()
        }
    }

    /**
     * The chosen book id becomes the string value of the step's first FREE_LIBRARY field and is
     * submitted as that step; a null id or a step without such a field does nothing.
     */
    fun onFreeLibraryBookSelected(libraryBookSelectedId: String?) {
        if (libraryBookSelectedId != null) {
            currentProfilingStepInfo?.let { currentStepInfo ->
                val formField = currentStepInfo.fields?.firstOrNull { it.type == FormFieldType.FREE_LIBRARY }
                formField?.let {
                    onStepValidated(mapOf(formField to FormFieldValueString(libraryBookSelectedId)))
                }
            }
        }
    }

    /**
     * Sends completion events, marks synchronization as stale and then emits FormFinished, so the
     * screen moves on only after this bookkeeping.
     */
    private fun onProfilingFinished() {
        // Track in analytics
        if (isFirstTime) {
            AnalyticsUtils.trackSubmitFirstTimeProfiling(analyticsManager)
            pushNotificationService?.trackProfilingAfterRegistrationFinishedEvent()
        } else {
            // A partial refresh is not counted as a profiling submission; for example "address"
            // sends nothing while null or "all" sends the submit event.
            if (forForceRefreshProfiling == null || "all" == forForceRefreshProfiling) {
                AnalyticsUtils.trackSubmitProfiling(analyticsManager)
            }
        }
        // Attribution is recorded only for flows opened outside edit mode.
        if (!isEditingProfiling) {
            attributionService?.trackProfilingFinishedIfFirstTime()
        }
        synchronizationService.invalidateLastSynchronizationAfterProfiling()
        FirebaseCrashlyticsTracker.log("Profiling submitted, launching main screen...")
        _profilingDataState.value = FormByStepDataState.FormFinished
    }

    /**
     * True only when a step is loaded and its previous step id is non-empty.
     */
    fun hasPreviousStep(): Boolean {
        currentProfilingStepInfo?.let { currentStepInfo ->
            return !currentStepInfo.previousStepId.isNullOrEmpty()
        }
        return false
    }

    /**
     * Reload previous call
     */
    fun goBack(): Boolean {
        // Returns true whenever a previous step exists, even when the request is skipped because
        // another is in flight, so the caller treats the back press as consumed; false leaves the
        // press to the caller.
        currentProfilingStepInfo?.let { currentStepInfo ->
            if (currentStepInfo.previousStepId != null && !currentStepInfo.previousStepId.isNullOrEmpty()) {
                if (!isWaitingForResponse) {
                    viewModelScope.launch {
                        _profilingDataState.value = FormByStepDataState.ValidatingStep
                        isWaitingForResponse = true
                        // The recap step has no id: fall back on "recap"
                        var stepId: String? = currentStepInfo.stepId
                        if (stepId == null) {
                            // Example: stepId null with stepName "Recap" sends "recap" as the
                            // current step; any other name sends an empty string.
                            stepId = if ("recap".equals(currentStepInfo.stepName, ignoreCase = true)) {
                                "recap"
                            } else {
                                null
                            }
                        }

                        var result : NetworkResult<FormNextStepInfo?>? = null
                        if (placeholderId != null) {
                            result = profilingService.getFamilyPlaceholderProfilingForStep(
                                placeholderId,
                                currentStepInfo.profilingId ?: "",
                                currentStepInfo.previousStepId ?: "",
                                stepId ?: "",
                                forForceRefreshProfiling
                            )
                        } else {
                            // Asks for the previous step, passing the current step id as the step
                            // being left.
                            result = profilingService.getProfilingForStep(
                                currentStepInfo.profilingId ?: "",
                                currentStepInfo.previousStepId ?: "",
                                stepId ?: "",
                                forForceRefreshProfiling
                            )
                        }
                        onDataLoaded(result)
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * Goes back through loadData, so the screen first shows the loading state and the server picks
     * the step again.
     */
    fun reloadRecap() {
        // The stored profilingId and placeholderId are passed again, so the same endpoint is used.
        loadData(isEditingProfiling, forForceRefreshProfiling, profilingId, placeholderId)
    }

    /**
     * A recap is validated again; otherwise the last submitted values are resent for the current
     * step, and when nothing was submitted or no step was ever loaded, the whole load starts over.
     */
    fun retryLastProfilingNextStep() {
        if (currentProfilingStepInfo?.isRecap == true) {
            onRecapValidated()
        } else {
            currentStepValues?.let { stepValues ->
                currentProfilingStepInfo?.let {
                    onStepValidated(stepValues)
                    return
                }
            }
            loadData(isEditingProfiling, forForceRefreshProfiling, profilingId, placeholderId)
        }
    }

    /**
     * Logout runs in the view model scope, so it is tied to this view model's lifetime.
     */
    fun onConfirmLogoutWarningDialog() {
        viewModelScope.launch {
            loginService.logout(false, true)
        }
    }

    /**
     * Runs only for first-time profiling; values are keyed by field name, education level and
     * degree are sent as their string value or null, while gender and phone only report whether a
     * non-empty string was entered, for example phone "" sends false. Fields whose value is null
     * send nothing.
     */
    private fun trackInAnalytics(stepValues: Map<FormField, FormFieldValue<*>>) {
        if (isFirstTime) {
            val formValuesToKeyValue = stepValues.entries.associate { it.key.name to it.value }
            formValuesToKeyValue["levelOfEducation"]?.let { levelOfEducationField ->
                levelOfEducationField.value?.let { levelOfEducation ->
                    AnalyticsUtils.trackSubmitProfilingWithLevelOfEducation(analyticsManager, levelOfEducation as? String)
                }
            }
            formValuesToKeyValue["currentDegree"]?.let { currentDegreeField ->
                currentDegreeField.value?.let { currentDegree ->
                    AnalyticsUtils.trackSubmitProfilingWithCurrentDegree(analyticsManager, currentDegree as? String)
                }
            }
            formValuesToKeyValue["gender"]?.let { genderField ->
                genderField.value?.let { gender ->
                    AnalyticsUtils.trackSubmitProfilingWithGenderFilled(analyticsManager, gender is String && gender.isNotEmpty())
                }
            }
            formValuesToKeyValue["phone"]?.let { phoneField ->
                phoneField.value?.let { phone ->
                    AnalyticsUtils.trackSubmitProfilingWithPhoneFilled(analyticsManager, phone is String && phone.isNotEmpty())
                }
            }
        }
    }

}
