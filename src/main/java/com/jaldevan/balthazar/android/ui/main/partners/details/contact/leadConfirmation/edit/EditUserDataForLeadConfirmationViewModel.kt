/*
 * Loads the lead-confirmation user-data form, submits the edited values and reports both steps
 * through LiveData as Loading and then Completed. When the form loads, the view model records the
 * email it shows. On submit, a changed email raises a warning flag and holds the values back until
 * the user confirms or cancels. A successful submit with a changed email saves that email to
 * shared preferences. loadForm must succeed before the email check can apply.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation.edit

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.user.service.IProfilingService

import kotlinx.coroutines.launch

class EditUserDataForLeadConfirmationViewModel(private val profilingService: IProfilingService,
                                               private val sharedPreferencesUtils: SharedPreferencesUtils) : BaseViewModel() {

    private var _formDataState = MutableLiveData<DataState<NetworkResult<EditLeadUserDataForm>>>()
    private var _postedFormDataState = MutableLiveData<DataState<NetworkResult<Boolean>>>()
    private var _emailChangedDataState = MutableLiveData<Boolean>()

    /**
     * Email shown in the loaded form. It stays null when the email field is missing or its value
     * is not a String, and then no warning is raised.
     */
    private var userEmail: String? = null
    /**
     * Email to save to preferences after a successful submit. Cancelling or submitting an
     * unchanged email clears it.
     */
    private var newEmailValue: String? = null
    /**
     * Values held while the email warning is shown. Confirming sends them and cancelling drops
     * them.
     */
    private var pendingValuesToUpdate: Map<String, FormFieldValue<*>>? = null

    val formDataState: MutableLiveData<DataState<NetworkResult<EditLeadUserDataForm>>> get() = _formDataState
    val postedFormDataState: MutableLiveData<DataState<NetworkResult<Boolean>>> get() = _postedFormDataState
    val emailChangedDataState: MutableLiveData<Boolean> get() = _emailChangedDataState

    fun loadForm(source: String) {
        viewModelScope.launch {
            _formDataState.value = DataState.Loading
            val result = profilingService.getUserDataFormForLeadConfirmation(source)
            when (result) {
                is NetworkResult.GenericError -> {
                    _formDataState.value = DataState.Completed(result)
                }
                is NetworkResult.Success -> {
                    // The success value is a pair of title (first) and fields (second).
                    val formFields = result.value.second
                    //get current user email in order to check if it has been modified
                    val userEmailField = formFields.firstOrNull { it.name == "identifier" || it.name == "email" }
                    userEmail = userEmailField?.memberValue?.value as? String
                    _formDataState.value = DataState.Completed(
                            NetworkResult.Success(EditLeadUserDataForm(result.value.first, formFields))
                    )
                }
            }
        }
    }

    /**
     * The field and value arguments are ignored. Any single-choice selection submits the whole
     * form at once, with the same email check.
     */
    fun onSingleChoiceChoiceSelected(formField: FormField?, value: FormFieldValue<*>?, formValues: Map<FormField, FormFieldValue<*>>) {
        onValidateButtonClicked(formValues)
    }

    fun onWarningEmailChangedCanceled() {
        pendingValuesToUpdate = null
        newEmailValue = null
        _emailChangedDataState.value = false
    }

    /**
     * newEmailValue is kept here so the submit that follows can still save it. If no values are
     * pending, nothing is sent.
     */
    fun onWarningEmailChangedConfirmed() {
       _emailChangedDataState.value = false
       pendingValuesToUpdate?.let {
           doSendValues(it)
       }
    }

    fun onValidateButtonClicked(formValues: Map<FormField, FormFieldValue<*>>) {
        // Keys are field names, and a null name becomes "". If two fields share a name, associate
        // keeps the last one.
        val values = formValues.entries.associate { it.key.name.orEmpty() to it.value }
        val emailKey = values.keys.firstOrNull { it == "identifier" || it == "email" }
        val currentEmailValue = emailKey?.let { values[emailKey] }?.value?.toString()
        if (userEmail.orEmpty().isNotEmpty() && currentEmailValue != userEmail) {
            //warn the user that the email has changed
            _emailChangedDataState.value = true
            newEmailValue = currentEmailValue
            pendingValuesToUpdate = values
        }
        else {
            newEmailValue = null
            doSendValues(values)
        }
    }

    private fun doSendValues(values: Map<String, FormFieldValue<*>>) {
        viewModelScope.launch {
            _postedFormDataState.value = DataState.Loading
            val result = profilingService.updateUserDataForLeadConfirmation(values)
            when (result) {
                is NetworkResult.GenericError -> {
                    _postedFormDataState.value = DataState.Completed(result)
                }
                is NetworkResult.Success -> {
                    // Success reports true instead of the service's payload.
                    _postedFormDataState.value = DataState.Completed(NetworkResult.Success(true))
                    // The preference is written only after the server accepts the update, so a
                    // failed submit leaves the stored email as it was.
                    if (newEmailValue.orEmpty().isNotEmpty()) {
                        sharedPreferencesUtils.setLastUserEmailUsed(newEmailValue)
                    }
                }
            }
        }
    }

}
