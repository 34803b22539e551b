/*
 * Retrofit declarations of the two library endpoints, which return the raw API entities.
 */
package com.jaldevan.balthazar.android.library.network

import com.jaldevan.balthazar.android.library.network.entities.ApiLibraryBook
import com.jaldevan.balthazar.android.library.network.entities.ApiLibraryBox
import retrofit2.Call
import retrofit2.http.GET

interface LibraryApiWebService {

    /**
     * The relative path is resolved against the Retrofit base URL; items of the list may be null.
     */
    @GET("librarybooks")
    fun listLibraryBooks(): Call<List<ApiLibraryBook?>>

    /**
     * Returns the library's boxes as API entities; items of the list may be null.
     */
    @GET("library")
    fun getLibrary(): Call<List<ApiLibraryBox?>>
}
