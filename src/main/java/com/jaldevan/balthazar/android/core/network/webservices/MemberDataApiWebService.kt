/*
 * Declares the member data endpoints as a Retrofit interface: reads return lists of entities, and
 * writes post one item or a whole list in a single request. Paths that start with a slash resolve
 * from the host root and replace any path in the base URL. The appevents and progressionsv2 paths
 * stay relative to it.
 */
package com.jaldevan.balthazar.android.core.network.webservices

import com.jaldevan.balthazar.android.appEvents.network.entities.ApiAppEvent
import com.jaldevan.balthazar.android.memberData.coaching.network.entities.ApiCoachingObjective
import com.jaldevan.balthazar.android.memberData.coaching.network.entities.ApiCoachingStats
import com.jaldevan.balthazar.android.memberData.favorites.network.entities.ApiFavorite
import com.jaldevan.balthazar.android.progressionsV2.network.entities.ApiProgressionV2
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface MemberDataApiWebService {

    @GET("/coachingstats")
    fun getCoachingStats() : Call<List<ApiCoachingStats>>

    @GET("/objectives")
    fun listObjectives() : Call<List<ApiCoachingObjective?>>

    @POST("/coachingstats")
    fun postCoachingStats(@Body stats: ApiCoachingStats?) : Call<Void>

    /**
     * Overload of the single-item post that Kotlin selects by argument type; it sends the whole
     * list to a separate batch endpoint.
     */
    @POST("/multi-coachingstats")
    fun postCoachingStats(@Body coachingStatsList: List<ApiCoachingStats>) : Call<Void>

    // favorite

    @GET("/favorites")
    fun getFavorites() : Call<List<ApiFavorite?>>

    @POST("/favorites")
    fun postFavorite(@Body item: ApiFavorite?) : Call<ApiFavorite>

    @DELETE("/favorites/{favoriteId}")
    fun deleteFavorite(@Path("favoriteId") favoriteId: String?) : Call<Void>

    // app events

    @GET("appevents")
    fun listAppEvents() : Call<List<ApiAppEvent?>>

    @POST("multi-appevents")
    fun postAppEvents(@Body appEventList: List<ApiAppEvent>) : Call<Void>

    // Progressions v2

    @GET("progressionsv2")
    fun listProgressionsV2() : Call<List<ApiProgressionV2?>>

    @POST("multi-progressionsv2")
    fun postProgressionV2List(@Body progressionList: List<ApiProgressionV2>) : Call<Void>
}
