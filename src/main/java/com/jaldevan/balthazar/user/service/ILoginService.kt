/*
 * Declares the login and account contract. Almost every call is a suspend function that wraps its
 * outcome in NetworkResult. getLoggedUser and getPreviousAccountToken are plain synchronous reads,
 * and logout returns nothing.
 */
package com.jaldevan.balthazar.user.service

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.balthazar.android.user.model.TokenCallbackResponse
import com.jaldevan.balthazar.android.user.model.User

interface ILoginService : IService {

    suspend fun sendForgotPassword(email: String): NetworkResult<Unit>

    /**
     * This overload and the next both return the signup form fields; one is selected by user id
     * and provider, the other by access type.
     */
    suspend fun getSignupForm(
        userId: String?,
        provider: String?
    ): NetworkResult<List<FormField>>

    suspend fun getSignupForm(
        memberAccessType: MemberAccessType?
    ): NetworkResult<List<FormField>>

    /**
     * Answers are keyed by their FormField, with each value keeping its own generic type.
     */
    suspend fun registerNewUser(
        signupFormValues: Map<FormField, FormFieldValue<*>>
    ): NetworkResult<User>

    /**
     * The two flags are independent, so callers choose separately whether this follows account
     * deletion and whether to call the logout endpoint.
     */
    suspend fun logout(
        afterDeleteAccount: Boolean,
        callLogoutPost: Boolean
    )

    suspend fun loginWithoutProfiling(
        email: String,
        password: String
    ): NetworkResult<User>

    suspend fun login(
        email: String,
        password: String
    ): NetworkResult<User>

    suspend fun postGoogleIdTokenCredential(
        googleIdTokenCredential: GoogleIdTokenCredential
    ): NetworkResult<TokenCallbackResponse>

    /**
     * onBeforeLogin defaults to a no-op suspend lambda, so callers that need no hook can leave it
     * out.
     */
    suspend fun loginWithToken(
        token: String,
        fromAnotherAccountToken: String?,
        onBeforeLogin: suspend () -> Unit = {}
    ): NetworkResult<User>

    fun getLoggedUser(): User?

    suspend fun deleteAccount(confirmValue: String): NetworkResult<String>

    suspend fun deleteUserData(email: String): NetworkResult<String>

    fun getPreviousAccountToken(): String?
}
