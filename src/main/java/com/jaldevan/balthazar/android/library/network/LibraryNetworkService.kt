/*
 * Fetches the library's books and boxes over Retrofit and hands each result to a NetworkCallback.
 * The service registers itself with the app's NetworkManager when constructed, but cannot be used
 * until initWithRetrofit supplies the Retrofit instance and builds the API from it. Each request
 * puts a fresh list mapper, the caller's callback and the stored header inspectors into a
 * RetrofitCallbak, then enqueues the call to run asynchronously.
 */
package com.jaldevan.balthazar.android.library.network

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.retrofit.RetrofitCallbak
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.network.mappers.ApiLibraryBookMapper
import com.jaldevan.balthazar.android.library.network.mappers.ApiLibraryBoxMapper
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import retrofit2.Retrofit

class LibraryNetworkService(private val userSessionManager: UserSessionManager,
                            mainAppNetworkManager: NetworkManager) : ILibraryNetworkService {

    /**
     * Both fields are lateinit, so a request made before initWithRetrofit throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var retrofit: Retrofit
    private lateinit var api:LibraryApiWebService
    /**
     * This may stay null, and it is passed unchanged to every callback.
     */
    private var headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>? = null

    init {
        mainAppNetworkManager.addDataModulePlugin(this)
    }

    override fun initWithRetrofit(retrofit: Retrofit, headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>?) {
        this.retrofit = retrofit
        // Calling this again replaces the API and the inspectors for later requests only; calls
        // already enqueued keep the RetrofitCallbak they were built with.
        this.api = retrofit.create(LibraryApiWebService::class.java)
        this.headersInspectorsList = headersInspectorsList
    }

    override fun getLibraryBooksList(callback: NetworkCallback<List<LibraryBook>>) {
        val mapper = ListMapper(ApiLibraryBookMapper())
        api.listLibraryBooks().enqueue(RetrofitCallbak(retrofit, callback, mapper,headersInspectorsList))
    }

    override fun getLibrary(callback: NetworkCallback<List<LibraryBox>>) {
        val mapper = ListMapper(ApiLibraryBoxMapper())
        api.getLibrary().enqueue(RetrofitCallbak(retrofit, callback, mapper,headersInspectorsList))
    }
}
