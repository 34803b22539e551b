/*
 * Runs the signup screen: it loads the signup form, trims it to the fields the build flavor
 * allows, optionally prefills some fields, then registers the user with the submitted values and
 * runs the post-login steps. Loading and submission each report through their own LiveData, set to
 * Loading first and then Completed on a success or a GenericError. Each successful load stores the
 * hidden fields that carry values, and submission merges them into what the user entered. The
 * family and gift codes given to loadSignupForm are added the same way, so a load should come
 * before onFormValidated.
 */
package com.jaldevan.balthazar.android.ui.login.signup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.model.LoginMethod
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.analytics.DeviceDataService
import com.jaldevan.balthazar.android.core.appEvents.createAppStartSessionEvent
import com.jaldevan.balthazar.android.core.attribution.AttributionService
import com.jaldevan.balthazar.android.core.credential.AppCredentialManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldType
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.notifications.push.service.IDeviceInstallationProvider
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.user.service.ILoginService
import com.jaldevan.balthazar.user.service.ProfilingFormUtils
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * attributionService and deviceInstallationIdProvider may be null; when they are, attribution
 * tracking is skipped and form loading no longer waits for the installation id.
 */
class SignupViewModel(private val loginService: ILoginService, private val nomadPlusManager: INomadPlusManager, private val sharedPreferencesUtils: SharedPreferencesUtils, private val analyticsManager: IAnalyticsManager, private val appEventsManager: AppEventsService, private val deviceDataService: DeviceDataService, private val attributionService: AttributionService?, private val deviceInstallationIdProvider: IDeviceInstallationProvider?, private val credentialManager: AppCredentialManager) : BaseViewModel() {

    /**
     * Holds the HIDDEN-type fields that have a non-null memberValue, taken from the latest
     * successful form load. It is null until a load succeeds, and submission then treats it as
     * empty.
     */
    private var hiddenFieldsMap : Map<FormField, FormFieldValue<*>>?  = null
    /**
     * Only the referral/first-name overload of loadSignupForm sets these two codes; the
     * userId/provider overload leaves them as they were.
     */
    private var prefillWithFamilyCode : String? = null
    private var prefillWithGiftCode : String? = null

    private var _signupFormDataState: MutableLiveData<DataState<NetworkResult<List<FormField>>>> = MutableLiveData()
    /**
     * Returns the same mutable instance as the backing field.
     */
    val signupFormDataState: MutableLiveData<DataState<NetworkResult<List<FormField>>>>
        get() = _signupFormDataState

    private var _postedFormDataState: MutableLiveData<DataState<NetworkResult<Boolean>>> = MutableLiveData()
    val postedFormDataState: MutableLiveData<DataState<NetworkResult<Boolean>>>
        get() = _postedFormDataState


    init {
        // Sends the sign-up page event once for each view model instance.
        analyticsManager.sendPage(AnalyticsPage.SIGN_UP)
    }

    fun loadSignupForm(memberAccessType:MemberAccessType?, referralCode:String? = null, familyCode:String? = null, firstName:String? = null, giftCode:String? = null) {
        prefillWithFamilyCode = familyCode
        prefillWithGiftCode = giftCode
        viewModelScope.launch {
            _signupFormDataState.value = DataState.Loading
            //IMPORTANT: Wait for Device installationId to be initialized
            deviceInstallationIdProvider?.getDeviceInstallationIdAsFlow(5)?.catch {
                Timber.e("Error waiting for Device installationId to be initialized, process to GET Signup Form instead => ${it.message}")
                doGetSignupForm(memberAccessType, referralCode, firstName)
            }?.collect{
               doGetSignupForm(memberAccessType, referralCode, firstName)
            } ?: doGetSignupForm(memberAccessType, referralCode, firstName)
        }
    }

    private suspend fun doGetSignupForm(memberAccessType:MemberAccessType?, referralCode:String?, firstName:String?) {
        val eitherSignupFields = loginService.getSignupForm(memberAccessType)
        if(eitherSignupFields is NetworkResult.Success) {
            val filteredFormFields = filterFields(eitherSignupFields.value)
            // The filter already excludes null member values, so the !! in associateWith cannot
            // fail here.
            hiddenFieldsMap = filteredFormFields.filter { FormFieldType.HIDDEN == it.type && it.memberValue != null }
                .associateWith { it.memberValue!! }
            // An empty string is treated the same as no value, so "" prefills nothing.
            val hasReferralCode = referralCode?.isNotEmpty() == true
            val hasFirstName = firstName?.isNotEmpty() == true
            if (hasReferralCode || hasFirstName) {
                // The copy keeps the same order as filteredFormFields, so an index found in the
                // filtered list replaces the matching entry here.
                val updatedFormFields : MutableList<FormField> = filteredFormFields.toMutableList()
                if (hasReferralCode) {
                    // indexOfFirst returns -1 when the form has no referral field, and
                    // prefillFieldWithStringValue then does nothing.
                    val indexOfCodeFormField = filteredFormFields.indexOfFirst { it.type == FormFieldType.REFERRAL_CODE }
                    prefillFieldWithStringValue(indexOfCodeFormField, filteredFormFields, referralCode, updatedFormFields)
                }
                if (hasFirstName) {
                    val indexOfFirstnameFormField : Int = filteredFormFields.indexOfFirst { "firstname" == it.name }
                    if(indexOfFirstnameFormField >= 0) {
                        try {
                            // The first name is first checked against the field's own validation
                            // rules. If it is invalid, the field stays as the server sent it, and
                            // any exception thrown by validation is logged and ignored.
                            filteredFormFields.elementAtOrNull(indexOfFirstnameFormField)?.let {
                                val firstnameValueFormValidationResult =
                                    ProfilingFormUtils.validateField(
                                        it,
                                        FormFieldValueString(firstName),
                                        null
                                    )
                                if (firstnameValueFormValidationResult.isValid) {
                                    prefillFieldWithStringValue(
                                        indexOfFirstnameFormField,
                                        filteredFormFields,
                                        firstName,
                                        updatedFormFields
                                    )
                                }
                            }
                        } catch (e:Exception) {
                            Timber.e("Could not check firstname prefill value")
                        }
                    }

                }
                // Publishes the prefilled copy. When nothing was prefilled, it holds the same
                // fields as the filtered list.
                _signupFormDataState.value = DataState.Completed(NetworkResult.Success(updatedFormFields))
            } else {
                _signupFormDataState.value = DataState.Completed(NetworkResult.Success(filteredFormFields))
            }
        } else if(eitherSignupFields is NetworkResult.GenericError) {
            // Any other NetworkResult kind leaves the state at Loading.
            _signupFormDataState.value = DataState.Completed(eitherSignupFields)
        }

    }

    fun loadSignupForm(userId:String, provider:String) {
        viewModelScope.launch {
            _signupFormDataState.value = DataState.Loading
            //IMPORTANT: Wait for Device installationId to be initialized
            deviceInstallationIdProvider?.getDeviceInstallationIdAsFlow(5)?.catch {
                Timber.e("Error waiting for Device installationId to be initialized, process to GET Signup Form instead => ${it.message}")
                // Blank strings become null before the request; for example, a userId of "  " is
                // sent as null.
                val finalUserId = if(userId.isBlank()) null else userId
                val finalProvider = if(provider.isBlank()) null else provider
                doGetSignupForm(finalUserId, finalProvider)
            }?.collect{
                val finalUserId = if(userId.isBlank()) null else userId
                val finalProvider = if(provider.isBlank()) null else provider
                doGetSignupForm(finalUserId, finalProvider)
            } ?: doGetSignupForm(userId.ifBlank { null }, provider.ifBlank { null })
        }
    }

    private suspend fun doGetSignupForm(userId:String?, provider:String?) {
        // Unlike the other overload, this path prefills nothing and only filters the fields and
        // stores the hidden values.
        val eitherSignupFields = loginService.getSignupForm(userId, provider)
        if(eitherSignupFields is NetworkResult.Success) {
            val filteredFormFields = filterFields(eitherSignupFields.value)
            hiddenFieldsMap = filteredFormFields.filter { FormFieldType.HIDDEN == it.type && it.memberValue != null }.associateWith{it.memberValue!!}
            _signupFormDataState.value = DataState.Completed(NetworkResult.Success(filteredFormFields))
        } else if(eitherSignupFields is NetworkResult.GenericError) {
            _signupFormDataState.value = DataState.Completed(eitherSignupFields)
        }
    }

    private fun prefillFieldWithStringValue(
        indexOfFormField: Int,
        filteredFormFields: List<FormField>,
        prefillStringValue: String?,
        updatedFormFields: MutableList<FormField>
    ) {
        if (indexOfFormField >= 0) {
            // Replaces only memberValue in a copy of the field, so the fetched list itself is not
            // changed.
            val prefilledFormField = filteredFormFields[indexOfFormField].copy(
                memberValue = FormFieldValueString(
                    prefillStringValue
                )
            )
            updatedFormFields[indexOfFormField] = prefilledFormField
        }
    }

    private fun filterFields(formFields: List<FormField>): List<FormField> {
        // A null or empty allow-list keeps every field. Otherwise, only fields whose name is in
        // the list are kept.
        return if(FlavorUtils.allowedSignupFields().isNullOrEmpty()) formFields else formFields.filter { FlavorUtils.allowedSignupFields().contains(it.name ?: "") }
    }

    fun onFormValidated(formValues : Map<FormField, FormFieldValue<*>>) {
        viewModelScope.launch {
            _postedFormDataState.value = DataState.Loading
            // Map.plus lets the right-hand map win, so a stored hidden value replaces a user value
            // under the same field key.
            val finalFormValues = formValues.plus(hiddenFieldsMap?: emptyMap()).toMutableMap()
            if(!prefillWithFamilyCode.isNullOrEmpty()) {
                // The invitation code goes in under a new TEXT field named familyInvitationCode.
                // The session flag is set here, before the registration result is known.
                finalFormValues[FormField(FormFieldType.TEXT, "familyInvitationCode")] = FormFieldValueString(prefillWithFamilyCode)
                SharedSessionBundle.signedUpWithFamilyCodeFromDeeplink = true
            }
            if(!prefillWithGiftCode.isNullOrEmpty()) {
                finalFormValues[FormField(FormFieldType.TEXT, "giftCode")] = FormFieldValueString(prefillWithGiftCode)
            }
            // Success carries the logged-in User; a GenericError is published as it is.
            val registerResult = loginService.registerNewUser(finalFormValues)
            if (registerResult is NetworkResult.Success) {
                val loggedUser = registerResult.value
                // These steps run in order inside this coroutine: saving the credential, then the
                // login side effects, then publishing the result. Success(true) means the user has
                // not yet submitted profiling.
                viewModelScope.launch {
                    tryToSaveCredential(finalFormValues)
                    onRegisteredAndLoggedInWithSuccess(loggedUser)
                    _postedFormDataState.value = DataState.Completed(NetworkResult.Success(!loggedUser.isProfilingSubmitted))
                }
            } else if (registerResult is NetworkResult.GenericError) {
                _postedFormDataState.value = DataState.Completed(registerResult)
            }
        }
    }

    /**
     * Saves a password credential only when the values include fields named "password" and
     * "identifier", the password field is not HIDDEN, and both values are non-null
     * FormFieldValueString strings. In any other case, it returns without saving.
     */
    private suspend fun tryToSaveCredential(formValues : Map<FormField, FormFieldValue<*>>) {
        val passwordFormField = formValues.keys.firstOrNull { it.name == "password" }
        val usernameFormField = formValues.keys.firstOrNull { it.name == "identifier" }
        if(passwordFormField != null && usernameFormField != null && passwordFormField.type != FormFieldType.HIDDEN) {
            val passwordValue = (formValues[passwordFormField] as? FormFieldValueString)?.value
            val usernameValue = (formValues[usernameFormField] as? FormFieldValueString)?.value
            passwordValue?.let { password ->
                usernameValue?.let { username ->
                    credentialManager.savePasswordCredential(username, password)
                }
            }
        }
    }

    /**
     * Runs the post-registration side effects in this order: theme, the nomad-plus login hook, the
     * app start-session event, the signup analytics event, attribution, the device data upload and
     * the stored email.
     */
    private fun onRegisteredAndLoggedInWithSuccess(loggedUser: User) {
        AppThemeManager.initUserTheme()
        nomadPlusManager.onUserLoggedIn(true)
        appEventsManager.trackAppEvent(appEventsManager.createAppStartSessionEvent())
        // A home displayed count of 0 marks a first-time signup, so it sends the
        // first-signup-finish event; any count of 1 or more sends the plain signup event.
        if(sharedPreferencesUtils.getHomeDisplayedCount() < 1) {
            AnalyticsUtils.trackFirstSignupFinishEvent(analyticsManager, LoginMethod.EMAIL)
        } else {
            AnalyticsUtils.trackSignupEvent(analyticsManager, LoginMethod.EMAIL)
        }
        attributionService?.trackRegistrationFinishedIfFirstTime()
        // The device data upload runs in its own coroutine, so storing the email below does not
        // wait for it.
        viewModelScope.launch {
            deviceDataService.sendDeviceData()
        }
        sharedPreferencesUtils.setLastUserEmailUsed(loggedUser.email)
    }
}
