/*
 * Declares profiling, profile, lead-confirmation, family-placeholder, gift-code, device and
 * external-app HTTP endpoints as suspend functions that Retrofit implements. Calls returning
 * Response<T> give back the status and parsed body without throwing on error statuses. Calls with
 * no return type only complete, or fail with an exception. Form-step calls post a
 * BodyPostFormNextStep and receive an ApiFormNextStep describing the next step.
 */
package com.jaldevan.balthazar.user.network

import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import com.jaldevan.balthazar.android.user.network.entities.ApiUser
import com.jaldevan.balthazar.user.network.entities.ApiFormNextStep
import com.jaldevan.balthazar.user.network.entities.ApiProfilingV1
import com.jaldevan.balthazar.user.network.entities.BodyPostFormNextStep
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ProfilingApiWebService {

    @POST("/autoUpdateMemberProfiling")
    suspend fun autoUpdateProfiling(@Body profilingData: Map<String, @JvmSuppressWildcards Any>)

    @GET("/updateUserProfilingForm")
    suspend fun getUpdateUserProflingForm(): Response<List<ApiFormField>>

    @POST("/updateUserProfiling")
    suspend fun updateUserProfiling(@Body profilingData: Map<String, @JvmSuppressWildcards Any?>?): Response<ApiUser>

    /**
     * Shares its path with the POST below: this GET fetches the form step for the given source,
     * and the POST sends the filled values and returns the updated user.
     */
    @GET("/confirmLeadData")
    suspend fun getConfirmLeadDataForm(@Query("source") source: String): Response<ApiFormNextStep.ApiFormStep>

    @POST("/confirmLeadData")
    suspend fun updateConfirmLeadData(@Body profileData: Map<String, @JvmSuppressWildcards Any?>): Response<ApiUser>

    /**
     * This path and profilingNextStep have no leading slash, so each resolves against the base
     * URL's own path rather than the host root.
     */
    @POST("updateFamilyPlaceholderNextStep")
    suspend fun getUpdateFamilyPlaceholderNextStep(@Body postValues: BodyPostFormNextStep): Response<ApiFormNextStep>

    @POST("/addFamilyPlaceholderNextStep")
    suspend fun getAddFamilyPlaceholderNextStep(@Body postValues: BodyPostFormNextStep): Response<ApiFormNextStep>

    @POST("profilingNextStep")
    suspend fun getProfilingNextStep(@Body postValues: BodyPostFormNextStep): Response<ApiFormNextStep>

    @GET("/profile")
    suspend fun getProfile(): Response<List<ApiProfileField>>

    @POST("/memberProfile")
    suspend fun updateMemberProfile(@Body memberProfile: Map<String, @JvmSuppressWildcards Any?>)

    @POST("/redeemGiftCode")
    suspend fun redeemGiftCode(@Body giftCodeInput: Map<String, @JvmSuppressWildcards Any>)

    @POST("/device")
    suspend fun updateUserDeviceData(@Body deviceData: Map<String, @JvmSuppressWildcards Any?>)

    @GET("/profilings")
    suspend fun getExternalAppsForm(): Response<List<ApiProfilingV1>>

    @POST("/externalAppLeads")
    suspend fun sendFormValuesExternalApps(@Body formValues: Map<String, @JvmSuppressWildcards Any?>)
}
