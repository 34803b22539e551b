/*
 * Holds the sign-in screen's state and runs email/password login plus Google ID-token sign-in.
 * Form edits update Compose state and recompute validity, and onFormValidated calls the login
 * service. It publishes the same outcome to the LiveData postedFormDataState and the Compose
 * remoteDataState. Saved credentials come from trySignInWithSavedCredential: a password credential
 * fills the form, while a Google token is posted to the backend, whose answer either triggers
 * navigation through a deeplink or raises an error in uiMutableState. isFieldsFilledByCredential
 * is set only when the form is filled from a saved password, cleared by any manual edit, and read
 * after a successful login.
 */
package com.jaldevan.balthazar.android.ui.login.signin

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.credentials.CustomCredential
import androidx.credentials.PasswordCredential
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.jaldevan.balthazar.android.analytics.model.LoginMethod
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.service.AppConfigFeatureFlagType
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.analytics.DeviceDataService
import com.jaldevan.balthazar.android.core.appEvents.createAppStartSessionEvent
import com.jaldevan.balthazar.android.core.credential.AppCredentialManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.main.DeeplinkUtils
import com.jaldevan.balthazar.user.service.ILoginService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class SigninViewModel(
    private val context: Context?,
    private val loginService: ILoginService,
    private val nomadPlusManager: INomadPlusManager,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val analyticsManager: IAnalyticsManager,
    private val appEventsManager: AppEventsService,
    private val deviceDataService: DeviceDataService,
    private val fileContentStorage: FileContentStorage,
    private val credentialManager: AppCredentialManager,
    private val appConfigurationService: IAppConfigurationService
) : BaseViewModel() {

    /**
     * Set to true only in the PasswordCredential branch of trySignInWithSavedCredential; either
     * edit callback resets it to false.
     */
    var isFieldsFilledByCredential = false

    /**
     * Carries Google sign-in errors; the screen calls resetUiMutable to return it to Neutral after
     * showing one.
     */
    val uiMutableState = MutableLiveData<UiState>(UiState.Neutral)
    /**
     * Gets the same login outcome as remoteDataState, as LiveData for observers that don't read
     * Compose state.
     */
    val postedFormDataState = MutableLiveData<DataState<NetworkResult<Boolean>>>()

    val passwordValue = mutableStateOf("")
    val emailValue = mutableStateOf("")
    /**
     * Changes only when isFormValid runs, so it reflects the values from the last edit or
     * credential fill.
     */
    val isFormValidState = mutableStateOf(false)

    val remoteDataState = mutableStateOf<RemoteDataState<Boolean>?>(null)
    val googleIdTokenLoading = mutableStateOf(false)

    fun getDefaultEmail(): String {
        // Returns the stored email, or an empty string when none has been saved.
        return sharedPreferencesUtils.getLastUserEmailUsed()?.ifEmpty { "" } ?: ""
    }

    /**
     * The returned validity lets the caller enable or disable submit right away.
     */
    fun onEmailEditTextChanged(emailText: String): Boolean {
        emailValue.value = emailText
        isFieldsFilledByCredential = false
        return isFormValid()
    }

    fun onPasswordEditTextChanged(passwordText: String): Boolean {
        passwordValue.value = passwordText
        isFieldsFilledByCredential = false
        return isFormValid()
    }
    private fun isFormValid(): Boolean {
        // isNotBlank rejects whitespace-only input, so a password of "   " makes the form invalid.
        val isValid = emailValue.value.isNotBlank() && passwordValue.value.isNotBlank()
        isFormValidState.value = isValid
        return isValid
    }

    fun onFormValidated() {
        // These steps run before the network call, so even a failed attempt clears the stored file
        // content and remembers the typed email.
        remoteDataState.value = RemoteDataState.Loading
        fileContentStorage.deleteStoredContent()
        sharedPreferencesUtils.setLastUserEmailUsed(emailValue.value)
        viewModelScope.launch {
            postedFormDataState.value = DataState.Loading
            val loginCallResult = loginService.login(emailValue.value, passwordValue.value)
            when (loginCallResult) {
                is NetworkResult.Success -> {
                    val user = loginCallResult.value
                    onLoginWithSuccess()
                    // The save and the state updates run in sequence inside this coroutine, so
                    // observers see success only once the save step returns.
                    viewModelScope.launch {
                        // Offer to save the typed credentials unless they came from the credential manager
                        if (!isFieldsFilledByCredential) {
                            credentialManager.savePasswordCredential(emailValue.value, passwordValue.value)
                        }
                        // Success holds true when the member's profiling is still to be done (as after sign-up).
                        postedFormDataState.value = DataState.Completed(NetworkResult.Success(!user.isProfilingSubmitted))
                        remoteDataState.value = RemoteDataState.Success(!user.isProfilingSubmitted)
                    }
                }
                is NetworkResult.GenericError -> {
                    // The error result is passed on unchanged, and its error goes to
                    // remoteDataState.
                    postedFormDataState.value = DataState.Completed(loginCallResult)
                    remoteDataState.value = RemoteDataState.Failure(loginCallResult.error)
                }
            }
        }
    }

    /**
     * Success side effects: theme init, a forced member refresh, the login analytics event and an
     * app-start session event. Device data is sent in its own coroutine so sign-in completion
     * doesn't wait for it.
     */
    private fun onLoginWithSuccess() {
        AppThemeManager.initUserTheme()
        nomadPlusManager.onUserLoggedIn(force = true)
        AnalyticsUtils.trackLoginEvent(analyticsManager, LoginMethod.EMAIL)
        appEventsManager.trackAppEvent(appEventsManager.createAppStartSessionEvent())
        viewModelScope.launch {
            deviceDataService.sendDeviceData()
        }
    }

    suspend fun trySignInWithSavedCredential() {
        // Google auth counts as available only when the flag is exactly true; a missing key or
        // missing configuration gives false.
        val isGoogleAuthAvailable =
            getFeatureFlags()[AppConfigFeatureFlagType.GOOGLE_AUTH_KEY.key] == true
        val credential = credentialManager.getCredential(isGoogleAuthAvailable)
        when (credential) {
            is PasswordCredential -> {
                isFieldsFilledByCredential = true
                emailValue.value = credential.id
                passwordValue.value = credential.password
                isFormValid()
            }
            is CustomCredential -> {
                // Other custom credential types are ignored. Parse failures are logged and not
                // rethrown, so the caller continues normally.
                if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                    try {
                        val googleIdTokenCredential =
                            GoogleIdTokenCredential.createFrom(credential.data)
                        postGoogleIdTokenCredential(googleIdTokenCredential)
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
            }
        }
    }

    fun trySignInWithGoogle(onFailure: (e: Throwable) -> Unit) {
        // Loading turns on before the request. The failure path and a null credential turn it off
        // here; otherwise postGoogleIdTokenCredential turns it off when done.
        googleIdTokenLoading.value = true
        viewModelScope.launch {
            val result = credentialManager.sendSignInCredentialRequest()
            result.exceptionOrNull()?.let {
                googleIdTokenLoading.value = false
                onFailure.invoke(it)
            } ?: run {
                val credential = result.getOrNull()

                if (credential != null)
                    postGoogleIdTokenCredential(credential)
                else
                    googleIdTokenLoading.value = false
            }
        }
    }

    /**
     * Loading is set again because the saved-credential path reaches here without having set it.
     */
    private suspend fun postGoogleIdTokenCredential(googleIdTokenCredential: GoogleIdTokenCredential){
        googleIdTokenLoading.value = true
        val result = loginService.postGoogleIdTokenCredential(googleIdTokenCredential)
        when (result) {
            is NetworkResult.Success -> {
                val deeplink = result.value?.deeplink
                when {
                    // A sign-up deeplink sends the user to sign-up, with the userId and provider
                    // query values taken from the link.
                    !deeplink.isNullOrEmpty() && DeeplinkUtils.isDeeplinkSignUp(context, deeplink) -> {
                        viewModelScope.launch(Dispatchers.Main) {
                            postNavigationDestination(
                                NavigableDestination.SignUpWithUserId(
                                    DeeplinkUtils.findQueryValue(deeplink, "userId"),
                                    DeeplinkUtils.findQueryValue(deeplink, "provider")
                                )
                            )
                        }
                    }
                    // Reached when the deeplink is null, empty or not a sign-up link; an
                    // auth-token link reopens sign-in with that deeplink.
                    DeeplinkUtils.isDeeplinkAuthToken(context, deeplink) -> {
                        postNavigationDestination(
                            NavigableDestination.SignIn(
                                deeplink = deeplink,
                                fromWelcomeScreen = true
                            )
                        )
                    }
                    else -> {
                        // Any other deeplink is only logged, so no navigation happens.
                        Timber.e(Exception("not implemented, deeplink=$deeplink"))
                    }
                }
            }
            is NetworkResult.GenericError -> {
                // On failure the form is prefilled with the Google account id and the password is
                // cleared, so the user can continue with email sign-in.
                emailValue.value = googleIdTokenCredential.id
                passwordValue.value = ""
                uiMutableState.value = UiState.Error(result.error)
            }
        }
        // Runs after every branch, including the error and unhandled-deeplink cases.
        googleIdTokenLoading.value = false
    }

    fun resetUiMutable() {
        uiMutableState.value = UiState.Neutral
    }

    fun getFeatureFlags(): Map<String, Boolean> {
        // Gives an empty map when no app configuration is available, so flag lookups return null.
        return appConfigurationService.getAppConfiguration()?.featureFlags ?: mapOf()
    }

    /**
     * Neutral is the resting state; Error carries a possibly null error from the Google token
     * post.
     */
    sealed class UiState {
        object Neutral : UiState()
        data class Error(val error: com.jaldevan.balthazar.android.core.model.error.Error?) : UiState()
    }
}
