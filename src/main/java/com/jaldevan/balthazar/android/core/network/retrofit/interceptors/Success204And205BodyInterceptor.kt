/*
 * Lets each request through unchanged and changes only the status code of the response it gets
 * back, leaving every other code untouched.
 */
package com.jaldevan.balthazar.android.core.network.retrofit.interceptors

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class Success204And205BodyInterceptor :  Interceptor {

    @Throws(IOException::class, CloneNotSupportedException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())

        // Report 204 and 205 responses as 200, keeping the body
        return if (response.code == 204 || response.code == 205) {
            // newBuilder copies the headers, request and protocol of the original response, so
            // only the status line differs.
            response.newBuilder()
                    .code(200)
                    .body(response.body)
                    .build()
        } else response
    }
}
