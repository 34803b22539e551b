/*
 * Retrofit callback that hands the decoded body of a 2xx response to a NetworkCallback unchanged,
 * after every header inspector has seen the headers, and then reports the round-trip time. A 502
 * triggers one delayed retry through a cloned call that reuses this instance. A 304 notifies only
 * DataNetworkCallback listeners. Any other failure is parsed into an Error and sent to onError;
 * for the token-expired code it is also broadcast on the default EventBus.
 */
package com.jaldevan.balthazar.android.core.network.retrofit

import android.os.Handler

import com.jaldevan.balthazar.android.core.events.TokenExpiredErrorEvent
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.DataNetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.SynchronizationDataNetworkCallback
import com.jaldevan.balthazar.android.core.network.entities.errors.ApiError
import com.jaldevan.balthazar.android.core.network.mappers.ApiErrorMapper
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import java.io.IOException
import java.net.ConnectException
import java.nio.charset.Charset

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

import timber.log.Timber

class RetrofitRawCallbak<A>(
        private val retrofit: Retrofit,
        private val userSessionManager: UserSessionManager,
        private val callback: NetworkCallback<A>?,
        private val headersInspectors: List<IRetrofitCallbackResponseHeadersInspector>? = emptyList()) : Callback<A> {
    /**
     * Counts 502 retries across this instance and its clones. At most one retry happens before a
     * 502 is reported as an error.
     */
    private var retryCount = 0
    override fun onResponse(call: Call<A>?, response: Response<A>?) {
        var error: Error? = null
        val body = response?.body()
        val headers = response?.headers()

        if (response != null && response.isSuccessful) {
            headersInspectors?.forEach { inspector -> inspector.onRetrofitResponseReceived(headers) }

            // Success
            if (callback != null) {
                val rawResponse = response.raw()
                // Milliseconds between the request being sent and the response being received:
                // 1000 to 1250 gives 250.
                val rawResponseTime = rawResponse.receivedResponseAtMillis - rawResponse.sentRequestAtMillis
                if (callback is SynchronizationDataNetworkCallback<A>) {
                    callback.onSuccess(body)
                } else {
                    callback.onSuccess(body)
                }
                callback.onResponseTimeAvailable(rawResponseTime)
            }
        } else {
            val responseCode = response?.code()

            if (responseCode == 502) {
                if (retryCount < 1) {
                    retryCount++
                    retryCallOn502(call)
                    return
                }
            }

            // A 304 is not 2xx, so it arrives here. Listeners that are not a DataNetworkCallback
            // receive nothing for it.
            if (responseCode == 304) {
                val networkCallback = callback
                if (networkCallback is DataNetworkCallback<*>) {
                    networkCallback.onContentNotModified()
                }
            } else {
                // Error
                var rawBody: String? = ""
                val errorBody = response?.errorBody()
                try {
                    val source = errorBody?.source()
                    source?.request(Long.MAX_VALUE)
                    // Reads a clone of the fully buffered source, so the error body stays unread
                    // for the converter below.
                    rawBody = source?.buffer?.clone()?.readString(Charset.forName("UTF-8"))
                } catch (e: IOException) {
                    // ignore
                }

                val url = call?.request()?.url
                Timber.d("Request to %s failed with code %d and body:\n%s", url, responseCode, rawBody)

                val converter = retrofit.responseBodyConverter<ApiError>(ApiError::class.java, arrayOfNulls<Annotation>(0))
                try {
                    // Throws when the error body is null; that exception is caught and the
                    // fallback below applies.
                    val apiError = converter.convert(errorBody!!)
                    error = ApiErrorMapper().map(apiError)
                    error?.responseCode = responseCode ?: 0
                } catch (e: IOException) {
                    Timber.d(e, "Impossible to parse error body")
                } catch (e: Exception) {
                    Timber.d(e, "Impossible to parse error body")
                }

                if (error == null) {
                    // An unparseable 503 body gives Error("", "", 503), and a null response gives
                    // code 500.
                    error = Error("", "", responseCode ?: 500)
                }

                // A null response reaches onError here, as does every non-2xx code except 304 and
                // a first 502.
                callback?.onError(error)

                // Token expired
                if (responseCode == Error.ERROR_CODE_TOKEN_EXPIRED) {
                    EventBus.getDefault().post(TokenExpiredErrorEvent())
                }
            }
        }
    }

    override fun onFailure(call: Call<A>?, t: Throwable) {
        val url = call?.request()?.url
        Timber.d(t, "Request failed : %s", url)
        callback?.onError(
                when {
                    // Any other throwable reaches onError with no code and its message as summary.
                    t is ConnectException -> Error("NETWORK_ERROR", "No internet connection !")
                    // Order matters: ConnectException extends IOException and would otherwise be
                    // reported as IO_ERROR.
                    t is IOException -> Error("IO_ERROR", "I/O error")
                    else -> Error(null, t.message)
                }
        )
    }

    private fun retryCallOn502(call: Call<A>?) {
        try {
            // Needs a Looper on the calling thread. Without one, the Handler constructor throws
            // and the catch reports a 502 instead.
            Handler().postDelayed({ call?.clone()?.enqueue(this@RetrofitRawCallbak) }, 1000)
        } catch (exception: Exception) {
            callback?.onError(Error("", "", 502))
        }
    }
}
