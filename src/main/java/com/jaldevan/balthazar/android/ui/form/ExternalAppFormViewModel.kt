/*
 * Loads an external-app form from the profiling service and submits the user's answers back,
 * reporting each request through its own LiveData. Both requests first post Loading, then
 * Completed with either the service's GenericError or a Success value. Submission keys the answers
 * by field name and remembers the identifier or email answer in emailValue. That value is written
 * to shared preferences once the submission succeeds, together with a submitted flag.
 */
package com.jaldevan.balthazar.android.ui.form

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

class ExternalAppFormViewModel(private val profilingService: IProfilingService,
                               private val sharedPreferencesUtils: SharedPreferencesUtils) : BaseViewModel() {

    private var _formDataState =
            MutableLiveData<DataState<NetworkResult<ExternalAppForm>>>()
    fun getFormDataState(): MutableLiveData<DataState<NetworkResult<ExternalAppForm>>> {
        return _formDataState
    }
    private var _postedFormDataState =
            MutableLiveData<DataState<NetworkResult<Boolean>>>()
    fun getPostedFormDataState(): MutableLiveData<DataState<NetworkResult<Boolean>>> {
        return _postedFormDataState
    }

    private var emailValue: String? = null

    fun loadForm() {
        viewModelScope.launch {
            _formDataState.value = DataState.Loading
            when (val result = profilingService.getExternalAppForm()) {
                is NetworkResult.GenericError -> {
                    _formDataState.value = DataState.Completed(result)
                }
                is NetworkResult.Success -> {
                    // The service's pair becomes the form, with first and second passed in that
                    // order to ExternalAppForm.
                    _formDataState.value = DataState.Completed(NetworkResult.Success(ExternalAppForm(
                            result.value.first, result.value.second)))
                }
            }
        }
    }

    fun onSingleChoiceChoiceSelected(
            formField: FormField?,
            value: FormFieldValue<*>?,
            formValues: Map<FormField, FormFieldValue<*>>) {
        // The chosen field and value are ignored, so picking a single choice submits every current
        // answer at once.
        onValidateButtonClicked(formValues)
    }

    fun onValidateButtonClicked(formValues: Map<FormField, FormFieldValue<*>>) {
        // Unnamed fields get the key "", so several of them collapse into one entry because mapOf
        // keeps the last pair per key.
        val namedValuePairs = formValues.map { (it.key.name ?: "") to it.value }
        val newFormValues = mapOf(*namedValuePairs.toTypedArray())
        // The "identifier" or "email" answer is remembered as the submitted e-mail
        val identifierKey = newFormValues.keys.firstOrNull { key -> key == "identifier" || key == "email" }
        // With neither key present the lookup gives null, which clears any email kept from an
        // earlier submission.
        emailValue = newFormValues[identifierKey]?.value?.toString()
        doSendValues(newFormValues)
    }

    private fun doSendValues(values: Map<String, FormFieldValue<*>>) {
        viewModelScope.launch {
            _postedFormDataState.value = DataState.Loading
            when (val result = profilingService.validateExternalAppForm(values)) {
                is NetworkResult.GenericError -> {
                    _postedFormDataState.value = DataState.Completed(result)
                }
                is NetworkResult.Success -> {
                    _postedFormDataState.value = DataState.Completed(NetworkResult.Success(true))
                    // Only a successful submission records these, using whatever emailValue holds
                    // when the response arrives.
                    sharedPreferencesUtils.isMixedFormSubmitted = true
                    sharedPreferencesUtils.mixedFormEmailSubmitted = emailValue
                }
            }
        }
    }
}
