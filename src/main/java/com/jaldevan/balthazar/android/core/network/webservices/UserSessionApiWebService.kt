package com.jaldevan.balthazar.android.core.network.webservices

import com.jaldevan.balthazar.android.appConfiguration.network.entities.ApiAppConfigurations
import com.jaldevan.balthazar.android.user.network.entities.ApiMember
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import com.jaldevan.balthazar.android.user.network.entities.ApiToken
import com.jaldevan.balthazar.android.user.network.entities.ApiTokenCallbackResponse
import com.jaldevan.balthazar.android.user.network.entities.ApiUser
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * App configuration, member session and account calls. "appconfigurations", "auth" and "sso"
 * paths are sent without the member token (see ApiKeyInterceptor).
 */
interface UserSessionApiWebService {

    @GET("/appconfigurations")
    fun appConfigurations(): Call<ApiAppConfigurations>

    /**
     * Renews the member token from the refresh token ({refreshToken}); used by RetrofitAuthenticator.
     */
    @POST("/auth/refreshToken")
    fun refreshToken(@Body body: Map<String, String>): Call<ApiToken>

    /**
     * Body {code}; answers the updated user.
     */
    @POST("/activateVoucher")
    fun activateVoucher(@Body body: Map<String, String?>): Call<ApiUser>

    /**
     * Body {addedAppIds: [...]}; answers the updated member.
     */
    @POST("/memberAddedApps")
    fun updateMemberAddedLibraryBooks(@Body body: Map<String, @JvmSuppressWildcards Any>): Call<ApiMember>

    @GET("/profile")
    fun getProfile(): Call<List<ApiProfileField?>>

    @GET("/profile")
    suspend fun getProfileAsSuspend(): Response<List<ApiProfileField?>>

    /**
     * memberId is URL-encoded into the path.
     */
    @GET("/members/{memberId}")
    fun getMember(@Path("memberId") memberId: String?): Call<ApiMember>

    @GET("/users/{memberId}")
    fun getUser(@Path("memberId") memberId: String?): Call<ApiUser>

    /**
     * Body {email, template: solo|family, sourceLocation, data?: {progression}}.
     */
    @POST("/sendParentEmail")
    suspend fun sendParentEmail(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<Unit>

    /**
     * Body {idToken, id, displayName, familyName, givenName, phoneNumber, type}; answers the deep
     * link to open next.
     */
    @POST("/sso/google")
    suspend fun postGoogleIdTokenCredential(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<ApiTokenCallbackResponse>
}
