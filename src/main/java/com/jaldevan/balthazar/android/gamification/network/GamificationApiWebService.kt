/*
 * Declares the Retrofit endpoints for trophies, ranking, gaming data, bonus use, member pool and
 * profile. Two endpoints return a Call for callback-style enqueueing, and the rest are suspend
 * functions returning a Response that GamificationNetworkService unwraps.
 */
package com.jaldevan.balthazar.android.gamification.network

import com.jaldevan.balthazar.android.gamification.network.entities.ApiGamingBonusDetails
import com.jaldevan.balthazar.android.gamification.network.entities.ApiGamingData
import com.jaldevan.balthazar.android.gamification.network.entities.ApiMemberTrophies
import com.jaldevan.balthazar.android.gamification.network.entities.ApiPool
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths are relative and resolve against the base URL of the Retrofit instance given to
 * GamificationNetworkService.initWithRetrofit.
 */
interface GamificationApiWebService {

    /**
     * Returns a Call so the service can enqueue it with RetrofitRawCallbak; getMemberPool below
     * works the same way.
     */
    @GET("trophies")
    fun listTrophies(): Call<ApiMemberTrophies>

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null customerSponsorId sends
     * no sponsor filter.
     */
    @GET("ranking")
    suspend fun getRanking(@Query("type") rankingType: String,
                           @Query("customerSponsorId") customerSponsorId: String?): Response<ApiRankingData>

    /**
     * Passing null sends no withStreakHistory parameter at all, and the service passes 1 to
     * request the history.
     */
    @GET("gaming")
    suspend fun getGamingData(@Query("withStreakHistory") withStreakHistory: Int?): Response<ApiGamingData>

    /**
     * The bonus id is inserted into the path; Retrofit URL-encodes path values unless told
     * otherwise.
     */
    @POST("gaming/bonus/{id}/use")
    suspend fun useGamingBonus(@Path("id") bonusId: String): Response<ApiGamingBonusDetails>

    @GET("pool")
    fun getMemberPool(): Call<ApiPool>

    @GET("profile")
    suspend fun getProfile(): Response<List<ApiProfileField?>>
}
