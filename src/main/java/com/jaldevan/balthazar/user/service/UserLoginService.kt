/*
 * Provides the app's login, signup, account-deletion and logout operations, sending every request
 * through one login network service and turning the answers into NetworkResult values. Calls run
 * on the IO dispatcher through safeApiCall or safeApiCallMapped, and API objects are mapped to app
 * models on the way back. Each successful login, whether by password, registration or token, ends
 * in onLoginWithSuccess, which stores the user in UserSessionManager and then fetches the profile
 * to set the profiling state. A shared-preferences entry keeps the token of the account that was
 * active before a token login; token login writes it, while password login and registration remove
 * it. Instances are created only through the synchronized getInstance factory.
 */
package com.jaldevan.balthazar.user.service

import android.content.Context
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.jaldevan.balthazar.android.core.events.LogoutEvent
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCall
import com.jaldevan.balthazar.android.core.network.safeApiCallMapped
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.network.mappers.ApiFormFieldMapper
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.network.mappers.ApiProfileFieldListMapper
import com.jaldevan.balthazar.android.user.network.mappers.ApiUserMapper
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.network.ILoginNetworkService
import com.jaldevan.balthazar.user.network.LoginNetworkService
import com.jaldevan.balthazar.user.network.MockNetworkService
import kotlinx.coroutines.Dispatchers
import org.greenrobot.eventbus.EventBus
import java.net.HttpURLConnection

/**
 * The constructor is private, so getInstance is the only way to build this class, and it always
 * passes the application context here.
 */
class UserLoginService private constructor(
    private val appContext: Context,
    private val userSessionManager: UserSessionManager,
    private val networkManager: NetworkManager,
    private val isOffline: Boolean
) : ILoginService {

    private val dispatcherNetworkCalls = Dispatchers.IO
    /**
     * Chosen on first use; isOffline is fixed at construction, so one instance never switches
     * between the mock and the real network service.
     */
    private val loginNetworkService: ILoginNetworkService by lazy {
        if (isOffline) {
            MockNetworkService(appContext)
        } else {
            LoginNetworkService(networkManager)
        }
    }

    /**
     * Reads the current user from the session manager without any network call.
     */
    override fun getLoggedUser() = userSessionManager.loggedUser

    override suspend fun sendForgotPassword(email: String) = safeApiCall(dispatcherNetworkCalls) {
        loginNetworkService.postForgotPassword(email)
    }

    /**
     * Null entries are dropped and a null list becomes empty, so a Success always carries a
     * non-null list; for example [a, null, b] becomes [a, b]. Errors pass through unchanged.
     */
    override suspend fun getSignupForm(memberAccessType: MemberAccessType?) = safeApiCallMapped(
        mapper = ListMapper(ApiFormFieldMapper()),
        dispatcher = dispatcherNetworkCalls
    ) {
        loginNetworkService.getSignupForm(memberAccessType)
    }.let { result ->
        when (result) {
            is NetworkResult.Success -> NetworkResult.Success(result.value?.filterNotNull().orEmpty())
            is NetworkResult.GenericError -> result
        }
    }

    /**
     * Same mapping and null handling as the memberAccessType overload, but the form is requested
     * by user id and provider.
     */
    override suspend fun getSignupForm(userId: String?, provider: String?) = safeApiCallMapped(
        mapper = ListMapper(ApiFormFieldMapper()),
        dispatcher = dispatcherNetworkCalls
    ) {
        loginNetworkService.getSignupForm(userId, provider)
    }.let { result ->
        when (result) {
            is NetworkResult.Success -> NetworkResult.Success(result.value?.filterNotNull().orEmpty())
            is NetworkResult.GenericError -> result
        }
    }


    override suspend fun registerNewUser(signupFormValues: Map<FormField, FormFieldValue<*>>): NetworkResult<User> {
        // Each field becomes a name-to-webservice-value pair. Fields with a null name all get the
        // same empty-string key, so toMap keeps only the last of them, as it does for any other
        // duplicate name.
        val wsValues = signupFormValues.mapNotNull { entry ->
            val formField = entry.key
            val formValue = entry.value
            (formField.name ?: "") to ProfilingFormUtils.convertFormFieldValueForWebservice(formField, formValue)
        }.toMap()
        return safeApiCallMapped(
            mapper = ApiUserMapper(),
            dispatcher = dispatcherNetworkCalls
        ) {
            loginNetworkService.registerUser(wsValues)
        }.let { result ->
            when (result) {
                is NetworkResult.Success -> {
                    // A registration is a fresh session, so any saved previous-account token is
                    // removed before the login is completed.
                    clearLoggedInFromAnotherAccount()
                    onLoginWithSuccess(result.value)
                }
                is NetworkResult.GenericError -> result
            }
        }
    }

    override suspend fun login(email: String, password: String) = safeApiCallMapped(
        mapper = ApiUserMapper(),
        dispatcher = dispatcherNetworkCalls
    ) {
        loginNetworkService.login(email, password)
    }.let { result ->
        when (result) {
            is NetworkResult.Success -> {
                clearLoggedInFromAnotherAccount()
                onLoginWithSuccess(result.value)
            }
            is NetworkResult.GenericError -> result
        }
    }

    /**
     * When another account's token is given, that account is logged out on the server first. Only
     * a logout result of exactly true continues to the token login; false or null becomes a
     * GenericError with no details, and call errors are returned unchanged.
     */
    override suspend fun loginWithToken(token: String, fromAnotherAccountToken: String?,
                                        onBeforeLogin: suspend () -> Unit): NetworkResult<User> {
        return if (fromAnotherAccountToken != null) {
            // Another account is logged in: log it out first
            safeApiCall(dispatcherNetworkCalls) {
                loginNetworkService.logoutAccount()
            }.let { result ->
                when (result) {
                    is NetworkResult.Success -> {
                        if (result.value != true) {
                            NetworkResult.GenericError()
                        } else {
                            performLoginWithToken(token, fromAnotherAccountToken, onBeforeLogin)
                        }
                    }
                    is NetworkResult.GenericError -> result
                }
            }
        } else {
            performLoginWithToken(token, fromAnotherAccountToken, onBeforeLogin)
        }
    }

    /**
     * On token login success, onBeforeLogin runs first, then the previous token is saved, then the
     * session is set up. A null fromAnotherAccountToken is passed to putString, which
     * SharedPreferences treats like remove. The token stays saved even if the later profile fetch
     * fails.
     */
    private suspend fun performLoginWithToken(token: String, fromAnotherAccountToken: String?,
                                              onBeforeLogin: suspend () -> Unit): NetworkResult<User> {
        return safeApiCallMapped(
            mapper = ApiUserMapper(),
            dispatcher = dispatcherNetworkCalls
        ) {
            loginNetworkService.loginWithToken(token)
        }.also {
            if (it is NetworkResult.Success) {
                onBeforeLogin()
                // Store the previously logged in account token
                saveLoggedInFromAnotherAccount(fromAnotherAccountToken)
            }
        }.let { result ->
            when (result) {
                is NetworkResult.Success -> onLoginWithSuccess(result.value)
                is NetworkResult.GenericError -> result
            }
        }
    }

    /**
     * Unlike login, this path leaves any saved previous-account token in place.
     */
    override suspend fun loginWithoutProfiling(email: String, password: String) = safeApiCallMapped(
        mapper = ApiUserMapper(),
        dispatcher = dispatcherNetworkCalls
    ) {
        loginNetworkService.login(email, password)
    }.let { result ->
        when (result) {
            is NetworkResult.Success -> onLoginWithSuccess(result.value, byPassProfiling = true)
            is NetworkResult.GenericError -> result
        }
    }

    /**
     * A null mapped user gives an error. Otherwise the user is logged into the session before the
     * profile is fetched, and stays logged in whatever the profile result is.
     */
    private suspend fun onLoginWithSuccess(user: User?,
                                           byPassProfiling: Boolean = false): NetworkResult<User> {
        if (user == null) {
            return NetworkResult.GenericError(null, null)
        }
        userSessionManager.login(user)
        // Query the user to see if it already made the profiling
        val getProfileResult = safeApiCallMapped(
            mapper = ApiProfileFieldListMapper(),
            dispatcher = dispatcherNetworkCalls
        ) {
            loginNetworkService.getProfile()
        }
        // Three outcomes are possible. Profile success marks profiling submitted, stores the
        // profile and sets the user flag to true. HTTP 409 still gives Success, with the flag
        // equal to byPassProfiling. Any other error is returned as is, although the session
        // already holds the user.
        return when (getProfileResult) {
            is NetworkResult.Success -> {
                userSessionManager.setProfilingSubmitted()
                userSessionManager.updatedUserProfile(getProfileResult.value)
                if (byPassProfiling) {
                    userSessionManager.setProfilingSubmitted()
                }
                user.isProfilingSubmitted = true
                NetworkResult.Success(user)
            }
            is NetworkResult.GenericError -> {
                // 409 from the profile endpoint means the login is valid but profiling was never
                // done. This is still reported as a successful login, with profilingSubmitted
                // false unless profiling is bypassed.
                if (getProfileResult.code != null && getProfileResult.code == HttpURLConnection.HTTP_CONFLICT) {
                    // USER did not profile
                    // But connection ok, so let the user continue
                    if (byPassProfiling) {
                        userSessionManager.setProfilingSubmitted()
                    }
                    user.isProfilingSubmitted = byPassProfiling
                    NetworkResult.Success(user)
                } else {
                    return getProfileResult
                }
            }
        }
    }

    /**
     * On success, the response summary is returned, or an empty string when the response or its
     * summary is null.
     */
    override suspend fun deleteAccount(confirmValue: String) = safeApiCall(dispatcherNetworkCalls) {
        loginNetworkService.deleteAccount(confirmValue)
    }.let { result ->
        when (result) {
            is NetworkResult.Success -> NetworkResult.Success(result.value?.summary.orEmpty())
            is NetworkResult.GenericError -> result
        }
    }

    /**
     * Maps the result the same way as deleteAccount: summary or an empty string.
     */
    override suspend fun deleteUserData(email: String) = safeApiCall(dispatcherNetworkCalls) {
        loginNetworkService.deleteUserData(email)
    }.let { result ->
        when (result) {
            is NetworkResult.Success -> NetworkResult.Success(result.value?.summary.orEmpty())
            is NetworkResult.GenericError -> result
        }
    }

    /**
     * The server logout result is ignored, so the local session logout and the LogoutEvent always
     * happen, even when that call fails. Subscribers can tell a logout after deletion from the
     * afterDeleteAccount flag.
     */
    override suspend fun logout(afterDeleteAccount: Boolean, callLogoutPost: Boolean) {
        if (callLogoutPost)
            safeApiCall(dispatcherNetworkCalls) {
                loginNetworkService.logoutAccount()
            }
        userSessionManager.logout()
        EventBus.getDefault().post(LogoutEvent(afterDeleteAccount))
    }

    /**
     * Returns the token stored by saveLoggedInFromAnotherAccount, or null when none is stored or
     * it was cleared.
     */
    override fun getPreviousAccountToken(): String? = appContext.getSharedPreferences(INTERNAL_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)?.getString(PREF_ORIGINAL_LOGIN_TOKEN, null)

    /**
     * Goes straight to networkManager, skipping loginNetworkService and the safeApiCall wrapper,
     * so offline mode does not apply to it.
     */
    override suspend fun postGoogleIdTokenCredential(googleIdTokenCredential: GoogleIdTokenCredential) = networkManager.postGoogleIdTokenCredential(googleIdTokenCredential)

    /**
     * apply() commits the change asynchronously, but getPreviousAccountToken sees the new value at
     * once through the in-memory preferences.
     */
    private fun saveLoggedInFromAnotherAccount(fromUserToken: String?) {
        appContext.getSharedPreferences(INTERNAL_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)?.edit()
            ?.putString(PREF_ORIGINAL_LOGIN_TOKEN, fromUserToken)?.apply()
    }

    private fun clearLoggedInFromAnotherAccount() {
        appContext.getSharedPreferences(INTERNAL_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)?.edit()
            ?.remove(PREF_ORIGINAL_LOGIN_TOKEN)?.apply()
    }


    companion object {
        private const val INTERNAL_SHARED_PREFERENCES_NAME = "LOGIN_SHARED_PREFERENCES"
        private const val PREF_ORIGINAL_LOGIN_TOKEN = "ORIGINAL_LOGIN_TOKEN"

        @Volatile
        private var sInstance: UserLoginService? = null

        /**
         * Only the first call's arguments are used. Later calls get the existing instance, even
         * when they pass a different isOffline or different managers.
         */
        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager,
                        networkManager: NetworkManager, isOffline: Boolean): UserLoginService {
            if (sInstance == null) {
                sInstance = UserLoginService(context.applicationContext, userSessionManager,
                        networkManager, isOffline)
            }
            return sInstance!!
        }
    }
}
