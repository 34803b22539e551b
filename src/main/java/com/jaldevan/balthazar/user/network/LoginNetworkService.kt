/*
 * Connects the login service to a Retrofit API. At construction it registers itself with the
 * network manager as a data-module plugin, and the manager later calls initWithRetrofit to build
 * the API proxy and store the response-header inspectors. Every request method goes through api,
 * so none of them may run before initWithRetrofit. registerUser and getProfile pass through
 * wrapRetrofitCall with the stored inspectors, while the other methods call the API directly. List
 * responses that are null become empty lists, and any null elements are dropped.
 */
package com.jaldevan.balthazar.user.network

import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCall
import com.jaldevan.balthazar.android.core.network.entities.errors.ApiSummary
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import com.jaldevan.balthazar.android.user.network.entities.ApiUser
import retrofit2.Retrofit
import timber.log.Timber
import java.util.Locale

/**
 * Authentication network service :
 * Retrofit reflection on LoginApiWebService (instead of mocked values)
 */
class LoginNetworkService(
    mainAppNetworkManager: NetworkManager
) : ILoginNetworkService, DataModuleRetrofitPlugin {

    /**
     * Accessing this before initWithRetrofit has run throws UninitializedPropertyAccessException.
     */
    private lateinit var api: LoginApiWebService
    /**
     * Stays null until initWithRetrofit runs and is passed to wrapRetrofitCall as it stands.
     */
    private var headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>? = null
    private var retrofit: Retrofit? = null

    init {
        // register as a data module plugin of the core network manager
        mainAppNetworkManager.addDataModulePlugin(this)
    }

    override fun initWithRetrofit(
        retrofit: Retrofit,
        headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>?
    ) {
        Timber.i("Init LoginNetworkService with Retrofit")
        this.retrofit = retrofit
        // Retrofit builds the LoginApiWebService implementation from that interface's
        // declarations.
        api = retrofit.create(LoginApiWebService::class.java)
        this.headersInspectorsList = headersInspectorsList
    }

    override suspend fun getSignupForm(memberAccessType: MemberAccessType?): List<ApiFormField> {
        // A null access type is sent as null. A null response yields an empty list, and null
        // entries are filtered out.
        return api.getSignUpForm(memberAccessType?.apiValue, ssoId = null, provider = null)?.filterNotNull() ?: listOf()
    }

    override suspend fun getSignupForm(userId: String?, provider: String?): List<ApiFormField> {
        // This form is keyed by SSO id and provider instead of access type.
        return api.getSignUpForm(accessType = null, ssoId = userId, provider = provider)?.filterNotNull() ?: listOf()
    }

    override suspend fun registerUser(signupFormValues: Map<String, Any?>): ApiUser? {
        val safeFormValues = signupFormValues.mapValues { it ->
            if ((it.key == "email" || it.key == "identifier" || it.key == "confirmsIdentifier") && it.value is String) {
                (it.value as String).lowercase(Locale.ROOT)
            } else {
                it.value
            }
        }
        return wrapRetrofitCall(headersInspectorsList) {
            return@wrapRetrofitCall api.registerLocal(safeFormValues)
        }
    }

    override suspend fun postForgotPassword(email: String) {
        api.postForgotPassword(mutableMapOf("email" to email))
    }

    override suspend fun login(email: String, password: String): ApiUser {
        // Kotlin's lowercase() also uses the root locale, so the identifier is normalised the same
        // way as at registration.
        return api.login(mutableMapOf("identifier" to email.lowercase(), "password" to password))
    }

    override suspend fun loginWithToken(token: String): ApiUser {
        return api.loginWithToken(mutableMapOf("token" to token))
    }

    override suspend fun getProfile(): List<ApiProfileField> {
        // A null result from the wrapped call becomes an empty list after null entries are
        // removed.
        return wrapRetrofitCall(headersInspectorsList) {
            return@wrapRetrofitCall api.getProfile()
        }?.filterNotNull() ?: listOf()
    }

    override suspend fun deleteAccount(confirmValue: String): ApiSummary {
        return api.deleteAccount(mutableMapOf("confirm" to confirmValue))
    }

    override suspend fun deleteUserData(email: String): ApiSummary {
        return api.deleteUserData(mapOf("email" to email))
    }

    override suspend fun logoutAccount(): Boolean {
        // The response body is ignored. The result is true only for a 2xx HTTP status.
        return api.postLogout().isSuccessful
    }
}
