package com.jaldevan.balthazar.android.core.network.retrofit

import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import retrofit2.Retrofit

/**
 * A module's network service, given the app's Retrofit instance once registered with
 * NetworkManager.addDataModulePlugin.
 */
interface DataModuleRetrofitPlugin {

    fun initWithRetrofit(retrofit: Retrofit, headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>?)
}
