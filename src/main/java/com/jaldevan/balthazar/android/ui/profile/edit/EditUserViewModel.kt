/*
 * Loads the user-edit form from the profiling service, keeps only an allowed set of field names,
 * fills each kept field from the logged-in user, and posts the edited values back. Load and post
 * outcomes reach the screen through the LiveData fields. loadData runs filterAndPrefillFields,
 * which calls doPrefillField for each kept field, and stores the result along with hidden field
 * values and the user's current email. onValidateButtonClicked compares the submitted email with
 * that stored email, so a load should finish before validation; a changed email waits for confirm
 * or cancel before doUpdateUser posts.
 */
package com.jaldevan.balthazar.android.ui.profile.edit

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldType
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueDate
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.launch

class EditUserViewModel(private val profilingService: IProfilingService,
                        private val userSessionManager: UserSessionManager,
                        private val sharedPreferencesUtils: SharedPreferencesUtils
                        ) : BaseViewModel() {

    private val _formDataState = MutableLiveData<DataState<NetworkResult<List<FormField>>>>()
    private val _postedFormDataState = MutableLiveData<DataState<NetworkResult<Boolean>>>()
    private val _avatarDataState = MutableLiveData<String>()
    private val _emailChangedDataState = MutableLiveData<Boolean>()

    private var formFieldList : List<FormField> = emptyList()
    /**
     * Null or empty means the list is built on the next filter pass; once set, it stays for later
     * loads such as retries.
     */
    private var allowedFields : MutableList<String>? = null
    /**
     * Hidden fields that still carry a value after prefill; they are added to every update
     * request.
     */
    private var hiddenFieldsMap : Map<FormField, FormFieldValue<*>>? = null
    private var isFromProfiling = false
    /**
     * Submitted values held back while the email-change warning is open.
     */
    private var pendingValuesToUpdate : Map<FormField, FormFieldValue<*>>? = null
    private var userEmail : String? = null
    /**
     * New email saved to preferences after a successful update; null when the email did not
     * change.
     */
    private var emailUpdated : String? = null
    private var isFromFiters = false
    private var selectedAvatarId: String? = null

    companion object {
        private val ALLOWED_FIELDS_EDIT = listOf("avatar",
                "displayName",
                "firstname",
                "lastname",
                "birthdate",
                "identifier",
                "email",
                "confirmsIdentifier")
    }

    fun loadData(isFromProfiling: Boolean, isFromFiters: Boolean) {
        this.isFromProfiling = isFromProfiling
        this.isFromFiters = isFromFiters
        _formDataState.value = DataState.Loading
        viewModelScope.launch {
            when (val result = profilingService.getUpdateUserFieldsForm()) {
                is NetworkResult.Success -> {
                    formFieldList = filterAndPrefillFields(result.value)
                    // Prefill replaces memberValue, so a hidden field lands here only if its name
                    // is one doPrefillField fills and the user has that value.
                    hiddenFieldsMap = formFieldList.filter { it.type == FormFieldType.HIDDEN }
                            .mapNotNull { field -> field.memberValue?.let { field to it } }.toMap()
                    _formDataState.value = DataState.Completed(NetworkResult.Success(
                            formFieldList))
                }
                is NetworkResult.GenericError -> {
                    _formDataState.value = DataState.Completed(result)
                }
            }
        }
    }

    fun loadDisplayNameAndAvatarForm() {
        // Because this list is non-empty, filterAndPrefillFields keeps it as is, and its size of
        // two makes doPrefillField show the avatar as IMAGE_SMALL.
        allowedFields = mutableListOf("displayName", "avatar")
        loadData(false, false)
    }

    private fun filterAndPrefillFields(formFields: List<FormField>) : List<FormField> {
        if (allowedFields.isNullOrEmpty()) {
            allowedFields = if (FlavorUtils.allowedSignupFields().isEmpty()) {
                ALLOWED_FIELDS_EDIT.toMutableList()
            } else {
                // The intersection keeps the order of ALLOWED_FIELDS_EDIT; flavor fields ["email",
                // "firstname", "phone"] give ["firstname", "email"].
                ALLOWED_FIELDS_EDIT.intersect(FlavorUtils.allowedSignupFields().toSet()).toMutableList()
            }
            // Profiling wins over filters when both flags are set.
            if (isFromProfiling) {
                allowedFields?.remove("displayName")
                allowedFields?.remove("avatar")
            } else if (isFromFiters) {
                allowedFields?.remove("avatar")
                allowedFields?.remove("displayName")
                allowedFields?.remove("birthdate")
            }
        }

        val user = userSessionManager.loggedUser
        // Baseline that onValidateButtonClicked compares against to detect an email change.
        userEmail = user?.email
        // The result keeps the server's field order, not the allowed-list order.
        return formFields.filter { field -> allowedFields?.contains(field.name) == true }
                .map { field -> doPrefillField(field, user) }
    }

    private fun doPrefillField(formField: FormField, user: User?) : FormField {
        var targetFieldName = formField.name
        // Field names are matched ignoring case.
        val storedFormFieldValue: FormFieldValue<*>? = when {
            "firstname".equals(formField.name, true) -> {
                user?.firstname?.let {
                    FormFieldValueString(it)
                }
            }
            "lastname".equals(formField.name, true) -> {
                user?.lastname?.let {
                    FormFieldValueString(it)
                }
            }
            "birthdate".equals(formField.name, true) -> {
                user?.birthdate?.let {
                    FormFieldValueDate(it)
                }
            }
            "identifier".equals(formField.name, true)
                    || "email".equals(formField.name, true) -> {
                // An "identifier" field is renamed "email" so onValidateButtonClicked finds it
                // under that exact name.
                targetFieldName = "email"
                user?.email?.let {
                    FormFieldValueString(it)
                }
            }
            "displayName".equals(formField.name, true) -> {
                getValueForDisplayName()
            }
            "avatar".equals(formField.name, true) -> {
                userSessionManager.userAvatarId?.let {
                    // An empty avatar id counts as no value.
                    if (!TextUtils.isEmpty(it)) FormFieldValueString(it) else null
                }
            }
            else -> null
        }
        // Text form of the stored value for defaultMemberValue: strings as they are, dates as ISO
        // 8601 text, anything else null.
        var value: String? = null
        storedFormFieldValue?.let {
            when(it) {
                is FormFieldValueString -> {
                    value = it.value
                }
                is FormFieldValueDate -> {
                    value = ISO8601DateFormatter.formatDate(it.value)
                }
                else -> {}
            }
        }
        var typeTargetField = formField.type
        // The display name + avatar form shows the avatar as a small image
        allowedFields?.let {
            // Only the list size and field name are checked, so any two-entry allowed list that
            // includes avatar gets this type.
            if (it.size == 2 && "avatar" == targetFieldName) {
                typeTargetField = FormFieldType.IMAGE_SMALL
            }
        }
        return formField.copy(type = typeTargetField, name = targetFieldName, memberValue = storedFormFieldValue, defaultMemberValue = value)
    }

    /**
     * Falls back to the first name when there is no display name, and to null when neither is set.
     */
    private fun getValueForDisplayName(): FormFieldValueString? {
        val userDisplayName = userSessionManager.userDisplayName
        if (!TextUtils.isEmpty(userDisplayName)) {
            return FormFieldValueString(userDisplayName)
        }
        if (!TextUtils.isEmpty(userSessionManager.loggedUser?.firstname)) {
            return FormFieldValueString(userSessionManager.loggedUser?.firstname)
        }
        return null
    }

    fun onValidateButtonClicked(values: Map<FormField, FormFieldValue<*>>) {
        // The name match is exact, which relies on the rename to "email" done in doPrefillField.
        val emailValue = values.keys.firstOrNull { "email" == it.name }?.let { field ->
            values[field]
        }
        val email = emailValue?.value?.toString()
        // The comparison is case-sensitive and handles nulls: null against null counts as
        // unchanged, but clearing a stored email counts as a change. The warning appears only when
        // email is allowed and present in the loaded form.
        if (!email.equals(userEmail, false) && allowedFields?.contains("email") == true
                && formFieldList.any { "email" == it.name }) {
            pendingValuesToUpdate = values
            _emailChangedDataState.value = true
            emailUpdated = email
        } else {
            // Cleared so that a direct update does not write a stale email to preferences.
            emailUpdated = null
            doUpdateUser(values)
        }
    }

    private fun doUpdateUser(values: Map<FormField, FormFieldValue<*>>) {
        viewModelScope.launch {
            // Loading is posted inside the coroutine, on the main dispatcher used by
            // viewModelScope.
            _postedFormDataState.value = DataState.Loading
            // With map plus, the right side wins on duplicate keys, so a hidden value replaces a
            // submitted value for the same field.
            val valuesToUpdate = values + (hiddenFieldsMap ?: emptyMap())
            when (val result = profilingService.updateUserFields(valuesToUpdate, isFromFiters)) {
                is NetworkResult.Success -> {
                    _postedFormDataState.value = DataState.Completed(NetworkResult.Success(true))
                    // emailUpdated is read when the call returns, so it holds whatever the latest
                    // validate, confirm or cancel left in it.
                    if (emailUpdated?.isNotEmpty() == true) {
                        sharedPreferencesUtils.setLastUserEmailUsed(emailUpdated)
                    }
                }
                is NetworkResult.GenericError -> {
                    // A 409 conflict is treated as a successful update
                    if (result.error?.responseCode == 409) {
                        // On this path the last used email is not written to preferences.
                        _postedFormDataState.value = DataState.Completed(NetworkResult.Success(true))
                    } else {
                        _postedFormDataState.value = DataState.Completed(result)
                    }
                }
            }
        }
    }

    fun onWarningEmailChangedConfirmed() {
        // Resetting the flag first keeps an observer from showing the warning again; emailUpdated
        // is kept so that a successful post stores it.
        _emailChangedDataState.value = false
        pendingValuesToUpdate?.let {
            doUpdateUser(it)
        }
    }

    /**
     * Drops the held values and the new email, so the next validation starts over.
     */
    fun onWarningEmailChangedCanceled() {
        pendingValuesToUpdate = null
        emailUpdated = null
        _emailChangedDataState.value = false
    }

    fun onAvatarSelected(avatarMediaId: String?) {
        // Null ids are ignored; otherwise the id is kept and emitted to observers.
        avatarMediaId?.let { id->
            selectedAvatarId = id
            _avatarDataState.value = id
        }
    }

    fun onContentErrorRetryButtonClicked() {
        // Reuses the flags from the last load, and allowedFields keeps its earlier contents
        // because it is not cleared.
        loadData(isFromProfiling, isFromFiters)
    }

    val formDataState: MutableLiveData<DataState<NetworkResult<List<FormField>>>>
        get() = _formDataState

    val postedFormDataState: MutableLiveData<DataState<NetworkResult<Boolean>>>
        get() = _postedFormDataState

    val avatarDataState: MutableLiveData<String>
        get() = _avatarDataState

    val emailChangedDataState: MutableLiveData<Boolean>
        get() = _emailChangedDataState

    val isUserParentAccessType: Boolean
        get() = userSessionManager.isParentAccessType
    
}
