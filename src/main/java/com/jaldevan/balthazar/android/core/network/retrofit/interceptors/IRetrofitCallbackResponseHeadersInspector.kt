package com.jaldevan.balthazar.android.core.network.retrofit.interceptors

import okhttp3.Headers

/**
 * Reads the headers of every successful response, registered with
 * NetworkManager.addResponseHeadersInspector.
 */
interface IRetrofitCallbackResponseHeadersInspector {

    fun onRetrofitResponseReceived(headers: Headers?)
}
