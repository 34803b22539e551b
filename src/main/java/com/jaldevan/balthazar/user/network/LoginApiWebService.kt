package com.jaldevan.balthazar.user.network

import com.jaldevan.balthazar.android.core.network.entities.errors.ApiSummary
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import com.jaldevan.balthazar.android.user.network.entities.ApiUser
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Sign-up, sign-in and account calls. The signup form, "auth" and "forgot" paths are sent without
 * the member token (see ApiKeyInterceptor).
 */
interface LoginApiWebService {

    /**
     * Either accessType (local sign-up) or ssoId with provider (sign-up after an SSO); a null
     * query is left out of the URL.
     */
    @GET("/signup-form")
    suspend fun getSignUpForm(
        @Query("accessType") accessType: String?,
        @Query("ssoId") ssoId: String?,
        @Query("provider") provider: String?
    ): List<ApiFormField?>?

    @POST("/auth/local/register")
    suspend fun registerLocal(@Body signupFormValues: Map<String, @JvmSuppressWildcards Any?>): Response<ApiUser>

    @POST("/forgot")
    suspend fun postForgotPassword(@Body body: Map<String, String>)

    @POST("/auth/local")
    suspend fun login(@Body body: Map<String, String>): ApiUser

    @POST("/auth/token")
    suspend fun loginWithToken(@Body body: Map<String, String>): ApiUser

    @GET("/profile")
    suspend fun getProfile(): Response<List<ApiProfileField?>>

    @POST("/deleteAccount")
    suspend fun deleteAccount(@Body body: Map<String, String>): ApiSummary

    @POST("/deleteUserData")
    suspend fun deleteUserData(@Body body: Map<String, String>): ApiSummary

    @POST("/logout")
    suspend fun postLogout(): Response<Unit>
}
