/*
 * Declares the content endpoints as a Retrofit interface, from which Retrofit generates the HTTP
 * client; paths without a leading slash resolve against the configured base URL. Most methods
 * return a Call that the caller must execute or enqueue, while getExercices is a suspend function
 * that returns the Response directly. Retrofit leaves out any @Query argument passed as null, so
 * the nullable filters narrow a request only when they are set. downloadFile takes a full URL
 * through @Url and is marked @Streaming, so the body is read as a stream instead of being buffered
 * in memory.
 */
package com.jaldevan.balthazar.android.core.network.webservices

import com.jaldevan.balthazar.android.content.network.entities.ApiCategory
import com.jaldevan.balthazar.android.content.network.entities.ApiExercicesResponse
import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.jaldevan.balthazar.android.content.network.entities.ApiPost
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ContentApiWebService {

    // Category

    @GET("categories")
    fun listCategories(@Query("libraryBookId") libraryBookId : String?,
                       @Query("segmented") segmented: Int?,
                       @Query("adaptive") forAdaptive: Int?  ) : Call<List<ApiCategory?>>

    // Exercice

    @GET("exercises")
    suspend fun getExercices(@Query("libraryBookId") libraryBookId : String?,
                             @Query("segmented") segmented: Int?,
                             @Query("adaptive") forAdaptive: Int?) : Response<ApiExercicesResponse>

    // Post

    @GET("posts")
    fun listPosts(@Query("libraryBookId") libraryBookId : String?,
                  @Query("segmented") segmented: Int?,
                  @Query("adaptive") forAdaptive: Int?  ) : Call<List<ApiPost?>>

    @GET("posts/{id}")
    fun getPost(@Path("id") id: String?) : Call<ApiPost>

    // Media

    @GET("media")
    fun listMediasForPurpose(@Query("purpose") purpose: String?): Call<List<ApiMedia?>>

    /**
     * Uses the same media endpoint as listMediasForPurpose and adds the library book filters; any
     * null argument is left out of the query.
     */
    @GET("media")
    fun listMediasForLibraryBook(@Query("libraryBookId") libraryBookId: String?,
                                 @Query("segmented") segmented: Int?,
                                 @Query("adaptive") forAdaptive: Int?,
                                 @Query("purpose") purpose: String?): Call<List<ApiMedia?>>
    @GET("media/{id}")
    fun getMedia(@Path("id") id: String?) : Call<ApiMedia>

    // Files

    @GET
    @Streaming
    fun downloadFile(@Url fileUrl: String?) : Call<ResponseBody>

    // should sync

    @GET("shouldSync")
    fun shouldSyncContent(@Query("libraryBookId") libraryBookId: String?,
                          @Query("categoriesSyncedAt") lastCategoriesSyncDate: String?,
                          @Query("postsSyncedAt") lastPostsSyncDate: String?,
                          @Query("exercisesSyncedAt") lastExercicesSyncDate: String?,
                          @Query("adaptive") forAdaptive: Int?): Call<List<String>>
}
