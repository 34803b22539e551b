/*
 * Declares the suspending network calls for email or token login, logout, password reset, signup,
 * profile fetch and account or data deletion. Several calls return nullable API entities, so
 * callers must handle a null result as well as thrown errors.
 */
package com.jaldevan.balthazar.user.network

import com.jaldevan.balthazar.android.core.network.entities.errors.ApiSummary
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import com.jaldevan.balthazar.android.user.network.entities.ApiUser

interface ILoginNetworkService {

    suspend fun login(email: String, password: String): ApiUser

    /**
     * Unlike email login, token login may yield no user.
     */
    suspend fun loginWithToken(token: String): ApiUser?

    suspend fun logoutAccount(): Boolean?

    suspend fun postForgotPassword(email: String)

    /**
     * This overload picks the signup form by access type; the other picks it by user id and
     * provider.
     */
    suspend fun getSignupForm(memberAccessType: MemberAccessType?): List<ApiFormField>

    suspend fun registerUser(signupFormValues: Map<String, Any?>): ApiUser?

    suspend fun getSignupForm(userId: String?, provider: String?): List<ApiFormField>

    suspend fun getProfile(): List<ApiProfileField>

    suspend fun deleteAccount(confirmValue: String): ApiSummary?

    suspend fun deleteUserData(email: String): ApiSummary?

}
