/*
 * Runs a step-by-step form that adds a family placeholder: each step comes from the profiling
 * service, and every screen state is published through formDataState. loadData asks for the first
 * step, onStepValidated submits the current step's values, and goBack requests the previous step.
 * All three pass the response to onDataLoaded, which shows a form step, opens a free-library
 * picker, or finishes the form. The private fields remember the last request so that
 * retryLastProfilingNextStep can repeat it after an error. Finishing starts a background sync and,
 * when child content matches the captured firstname, navigates to it.
 */
package com.jaldevan.balthazar.android.ui.main.family.placeholder

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldType
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.login.profiling.FormByStepDataState
import com.jaldevan.balthazar.user.model.FormNextStepInfo
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.launch

class FamilyCreatePlaceholderByStepViewModel(
    private val profilingService: IProfilingService,
    private val libraryService: LibraryService,
    private val synchronizationService: SynchronizationService,
    private val nomadPlusService: INomadPlusManager,
    private val pushNotificationService: PushNotificationService?
) : BaseViewModel() {

    /**
     * Each request first emits a loading state here, and onDataLoaded later replaces it with the
     * outcome.
     */
    private val _formDataState = MutableLiveData<FormByStepDataState>()
    val formDataState: MutableLiveData<FormByStepDataState>
        get() = _formDataState

    /**
     * True from sending a request until onDataLoaded runs, including after an error; only goBack
     * checks it, so a back press during a pending request sends nothing.
     */
    private var isWaitingForResponse: Boolean = false
    /**
     * Holds the ids sent with the next request; while it is null, onStepValidated leaves the state
     * at ValidatingStep and sends nothing.
     */
    private var currentStepInfo: FormNextStepInfo? = null
    /**
     * The values last submitted, which are replayed when the request is retried.
     */
    private var currentStepValues: Map<FormField, FormFieldValue<*>>? = null
    /**
     * Captured from submitted values and read when the form finishes to look up the placeholder's
     * content.
     */
    private var currentPlaceholderFirstname: String? = null
    /**
     * Only goBack sets this to true, and the other two request paths reset it, so retry knows
     * which kind of call to repeat.
     */
    private var isLastRequestGoBack: Boolean = false

    fun loadData() {
        viewModelScope.launch {
            _formDataState.value = FormByStepDataState.LoadingFirstStep
            isWaitingForResponse = true
            isLastRequestGoBack = false
            // Null ids and isEnd false request the first step of a new flow.
            val networkResult = profilingService.getAddFamilyPlaceholderNextStep(
                profilingId = null,
                stepId = null,
                stepIndex = null,
                isEnd = false,
                stepValues = null
            )
            onDataLoaded(networkResult)
        }
    }

    /**
     * The selected field and value are not read; the whole map is submitted, so one choice
     * advances the form immediately.
     */
    fun onSingleChoiceChoiceSelected(
        formField: FormField?,
        value: FormFieldValue<*>?,
        formValues: Map<FormField, FormFieldValue<*>>
    ) {
        onStepValidated(formValues)
    }

    fun onValidateStepButtonClicked(stepValues: Map<FormField, FormFieldValue<*>>) {
        onStepValidated(stepValues)
    }

    private fun onStepValidated(stepValues: Map<FormField, FormFieldValue<*>>) {
        viewModelScope.launch {
            _formDataState.value = FormByStepDataState.ValidatingStep
            isWaitingForResponse = true
            currentStepValues = stepValues
            isLastRequestGoBack = false
            currentStepInfo?.let { stepInfo ->
                if (stepInfo.isEnd == true) {
                    // On a final step, the more specific ValidatingForm replaces the
                    // ValidatingStep emitted just above.
                    _formDataState.value = FormByStepDataState.ValidatingForm
                }
                // Retrieve the placeholder firstname from the submitted values
                val firstnameFormField = stepValues.keys.find { formField ->
                    formField.name == "firstname"
                }
                // A step without a firstname field keeps the earlier value, while a non-string
                // value resets it to null.
                if (firstnameFormField != null) {
                    currentPlaceholderFirstname = stepValues[firstnameFormField]?.let { fieldValue ->
                        if (fieldValue is FormFieldValueString) fieldValue.value else null
                    }
                }
                val networkResult = profilingService.getAddFamilyPlaceholderNextStep(
                    profilingId = stepInfo.profilingId,
                    stepId = stepInfo.stepId,
                    stepIndex = stepInfo.stepIndex,
                    isEnd = stepInfo.isEnd == true,
                    stepValues = stepValues
                )
                onDataLoaded(networkResult)
            }
        }
    }

    /**
     * Branches are checked in order: a step with any FREE_LIBRARY field opens the picker even when
     * it has a stepId; a step with stepId "s2" and no fields is still shown as a FormStep; a null
     * value, or no stepId and no fields, finishes the form.
     */
    private fun onDataLoaded(networkResult: NetworkResult<FormNextStepInfo?>) {
        // Cleared before branching, so back navigation works again after an error.
        isWaitingForResponse = false
        when (networkResult) {
            is NetworkResult.Success -> {
                networkResult.value?.let { stepInfo ->
                    currentStepInfo = stepInfo
                    when {
                        stepInfo.fields.any { formField -> formField.type == FormFieldType.FREE_LIBRARY } -> {
                            processFreeLibraryStep()
                        }

                        !stepInfo.stepId.isNullOrEmpty() || stepInfo.fields.isNotEmpty() -> {
                            _formDataState.value = FormByStepDataState.FormStep(stepInfo)
                        }

                        else -> {
                            onFormNextStepEmpty()
                        }
                    }
                } ?: onFormNextStepEmpty()
            }

            is NetworkResult.GenericError -> {
                // Results other than Success and GenericError leave the loading state in place.
                _formDataState.value = FormByStepDataState.Error(networkResult.error)
            }

            else -> Unit
        }
    }

    private fun processFreeLibraryStep() {
        val freeLibraryRootBox = libraryService.getFreeLibraryRootBox(false)
        if (freeLibraryRootBox != null) {
            // Set LibrarySelectionMode so the picked book is attached to the family placeholder
            libraryService.librarySelectionMode = LibrarySelectionMode.FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER
            _formDataState.value = FormByStepDataState.PickFreeLibraryStep(freeLibraryRootBox, null)
        } else {
            // Without a free library root box, the flow finishes instead of showing an empty
            // picker.
            onFormNextStepEmpty()
        }
    }

    private fun onFormNextStepEmpty() {
        onFormFinished()
    }

    private fun onFormFinished() {
        // Start background sync of user library content
        synchronizationService.invalidateLastBackgroundSynchronization()
        // This runs on every finish, whether or not a placeholder is found.
        synchronizationService.startBackgroundSynchronizationIfNeeded(libraryService.getUserContentToSync(), null)
        // Switch to Library tab in children content mode to show the newly created placeholder
        currentPlaceholderFirstname?.takeIf { it.isNotEmpty() }?.let { placeholderFirstname ->
            val placeholderContent = libraryService.getChildrenContentByMemberName(placeholderFirstname)
            // Navigation happens only when the firstname is non-empty and matching content exists;
            // FormFinished is emitted in every case.
            if (placeholderContent != null) {
                // Post the destination navigation first and then change the current library content type
                postNavigationDestination(NavigableDestination.Main(false, ContentType.COURSE_AND_QUIZ_CHILDREN_CONTENT))
                libraryService.switchToChildrenContent(placeholderContent)
            }
        }
        _formDataState.value = FormByStepDataState.FormFinished
    }

    /**
     * Returns true whenever a previous step exists, even if no request is sent because one is
     * pending, so the caller treats the back press as handled; false leaves back handling to the
     * caller.
     */
    fun goBack(): Boolean {
        currentStepInfo?.let { stepInfo ->
            if (!stepInfo.previousStepId.isNullOrEmpty()) {
                if (!isWaitingForResponse) {
                    viewModelScope.launch {
                        _formDataState.value = FormByStepDataState.ValidatingStep
                        isWaitingForResponse = true
                        isLastRequestGoBack = true
                        // A null profilingId or previousStepId is sent as an empty string.
                        val networkResult = profilingService.returnToAddFamilyPlaceholderStep(
                            profilingId = stepInfo.profilingId ?: "",
                            previousStepId = stepInfo.previousStepId ?: "",
                            currentStepId = stepInfo.stepId
                        )
                        onDataLoaded(networkResult)
                    }
                }
                return true
            }
        }
        return false
    }

    fun retryLastProfilingNextStep() {
        // If we have step values we retry the validation, if not we reload the first step
        val formValues = currentStepValues
        // Repeating a back request is checked before the saved values, so a failed back request is
        // never replayed as a forward submission.
        if (isLastRequestGoBack && currentStepInfo != null) {
            goBack()
        } else if (formValues != null && currentStepInfo != null) {
            onStepValidated(formValues)
        } else {
            // With no saved values or no current step, the flow restarts from the first step.
            loadData()
        }
    }

    /**
     * A null id is ignored, and so is a current step without a FREE_LIBRARY field; otherwise only
     * that field is submitted, with the book id as its string value.
     */
    fun onFreeLibraryBookSelected(libraryBookSelectedId: String?) {
        if (libraryBookSelectedId != null) {
            currentStepInfo?.fields?.let { formFields ->
                formFields.find { formField -> formField.type == FormFieldType.FREE_LIBRARY }?.let { formField ->
                    val formValues = mapOf(formField to FormFieldValueString(libraryBookSelectedId) as FormFieldValue<*>)
                    onStepValidated(formValues)
                }
            }
        }
    }

    fun hasToShowPaywall(): Boolean {
        // The paywall is shown whenever the user has no subscription.
        return !nomadPlusService.isUserSubscribed()
    }

    fun trackFamilyParentUpdatedPlaceholder() {
        // Does nothing when no push notification service was supplied.
        pushNotificationService?.trackFamilyParentUpdatedPlaceholder()
    }

}
