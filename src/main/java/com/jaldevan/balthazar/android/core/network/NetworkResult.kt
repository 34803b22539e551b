/*
 * Turns Retrofit calls into NetworkResult values for coroutine callers. wrapRetrofitCall and
 * wrapRetrofitCallWithResponseTime run a request and feed the headers of a successful response to
 * inspectors. They then return the body, optionally with timing, and throw IOException or
 * HttpException otherwise. safeApiCall runs such a call on a dispatcher and wraps a returned value
 * in Success. It turns a caught throwable into GenericError and retries once on 502. The mapped
 * variants add a Mapper step on Success, and convertErrorBody builds the Error for HTTP failures.
 */
package com.jaldevan.balthazar.android.core.network

import android.os.Looper
import com.jaldevan.balthazar.android.core.events.TokenExpiredErrorEvent
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.entities.errors.ApiError
import com.jaldevan.balthazar.android.core.network.mappers.ApiErrorMapper
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.squareup.moshi.Moshi
import java.io.IOException
import java.net.ConnectException
import java.nio.charset.Charset
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import retrofit2.HttpException
import retrofit2.Response
import timber.log.Timber

/**
 * GenericError extends NetworkResult<Nothing>, so with the out variance it can stand for a failure
 * of any T.
 */
sealed class NetworkResult<out T> {

    /**
     * responseTime stays 0 unless safeApiCall received a CallResponse or a mapped variant copies
     * it forward.
     */
    data class Success<out T>(
        val value: T,
        val responseTime: Long = 0
    ) : NetworkResult<T>()

    /**
     * In this file code is set only for HTTP failures; connection, I/O and other throwables leave
     * it null, and the last case also leaves error null.
     */
    data class GenericError(
        val code: Int? = null,
        val error: Error? = null
    ) : NetworkResult<Nothing>()
}

/**
 * Runs apiCall through safeApiCall and maps its value; a mapper exception becomes an
 * ERROR_JSON_PARSING GenericError with no code, even though the HTTP call succeeded.
 */
suspend fun <A, M> safeApiCallMapped(
    mapper: Mapper<A, M>,
    dispatcher: CoroutineDispatcher,
    apiCall: suspend () -> A
): NetworkResult<M> {
    return when (val result = safeApiCall(dispatcher, apiCall = apiCall)) {
        is NetworkResult.Success -> {
            try {
                val mapped = mapper.map(result.value)
                if (mapped != null) {
                    NetworkResult.Success(mapped, result.responseTime)
                } else {
                    // A null mapping still yields Success, holding null under an unchecked cast
                    // and with responseTime reset to 0.
                    @Suppress("UNCHECKED_CAST")
                    NetworkResult.Success(null as M)
                }
            } catch (e: Exception) {
                Timber.e("Error parsing response")
                NetworkResult.GenericError(null, Error("ERROR_JSON_PARSING", "Error parsing JSON response 200"))
            }
        }
        is NetworkResult.GenericError -> {
            NetworkResult.GenericError(result.code, result.error)
        }
        else -> {
            NetworkResult.GenericError(null, null)
        }
    }
}

/**
 * Same flow as safeApiCallMapped, but apiCall returns a CallResponse: the mapper receives its
 * inner value, and the time carried into Success comes from that wrapper.
 */
suspend fun <A, M> safeApiCallResponseMapped(
    mapper: Mapper<A, M>,
    dispatcher: CoroutineDispatcher,
    apiCall: suspend () -> CallResponse<A>
): NetworkResult<M> {
    return when (val result = safeApiCall(dispatcher, apiCall = apiCall)) {
        is NetworkResult.Success -> {
            try {
                val mapped = mapper.map(result.value.value)
                if (mapped != null) {
                    NetworkResult.Success(mapped, result.responseTime)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    NetworkResult.Success(null as M)
                }
            } catch (e: Exception) {
                Timber.e("Error parsing response")
                NetworkResult.GenericError(null, Error("ERROR_JSON_PARSING", "Error parsing JSON response 200"))
            }
        }
        is NetworkResult.GenericError -> {
            NetworkResult.GenericError(result.code, result.error)
        }
        else -> {
            NetworkResult.GenericError(null, null)
        }
    }
}

/**
 * Runs apiCall on dispatcher, including any retry pause, and catches every Throwable apiCall
 * throws, logging it and returning a GenericError instead.
 */
suspend fun <T> safeApiCall(
    dispatcher: CoroutineDispatcher,
    canRetryOnce: Boolean = true,
    apiCall: suspend () -> T
): NetworkResult<T> = withContext(dispatcher) {
    try {
        val response = apiCall.invoke()
        // responseTime is read only when apiCall returned a CallResponse; any other value gets 0.
        NetworkResult.Success(
            response,
            (response as? CallResponse<*>)?.responseTime ?: 0L
        )
    } catch (throwable: Throwable) {
        Timber.e("Request failed :  ${throwable.message ?: ""}")
        when (throwable) {
            is ConnectException -> {
                NetworkResult.GenericError(
                    null,
                    Error("NETWORK_ERROR", "No internet connection !")
                )
            }
            is HttpException -> {
                val code = throwable.code()
                // A 502 retries through a recursive call with canRetryOnce false, so at most two
                // attempts run; a second 502 goes to the error conversion inside that inner call.
                if (code == 502 && canRetryOnce) {
                    // Retry once, pausing first unless on the main thread
                    try {
                        // Thread.sleep blocks the current thread for one second; this check skips
                        // the pause when running on the main thread.
                        if (Thread.currentThread() != Looper.getMainLooper().thread) {
                            Thread.sleep(1000)
                        }
                        return@withContext safeApiCall(dispatcher, false, apiCall)
                    } catch (e: Exception) {
                        Timber.e("Could not retry call on 502 failure at all")
                    }
                }
                val errorResponse = convertErrorBody(code, throwable.response())
                return@withContext NetworkResult.GenericError(code, errorResponse)
            }
            is IOException -> {
                NetworkResult.GenericError(null, Error("IO_ERROR", "I/O error"))
            }
            else -> {
                NetworkResult.GenericError(null, null)
            }
        }
    }
}

/**
 * On a 2xx response, runs every header inspector in order, then returns the body, which may be
 * null; a null Response becomes IOException, and any other response becomes HttpException.
 */
@Throws(IOException::class, HttpException::class)
suspend inline fun <T> wrapRetrofitCall(
    headerInspectors: List<IRetrofitCallbackResponseHeadersInspector>? = null,
    crossinline apiCall: suspend () -> Response<T>?
): T? {
    val response = apiCall.invoke()
    if (response?.isSuccessful == true) {
        val responseHeaders = response.headers()
        // Process headers before returning body
        headerInspectors?.forEach { inspector ->
            inspector.onRetrofitResponseReceived(responseHeaders)
        }
        return response.body()
    }
    // code() always yields an Int for a real Response, so this branch is taken only when apiCall
    // returned null.
    if (response?.code() == null && response?.errorBody() == null) {
        // No code and no error body => Some connection error
        throw IOException()
    } else {
        throw HttpException(response)
    }
}

/**
 * Same contract as wrapRetrofitCall, but returns the body inside a CallResponse with the elapsed
 * time of the exchange.
 */
@Throws(IOException::class, HttpException::class)
suspend inline fun <T> wrapRetrofitCallWithResponseTime(
    headerInspectors: List<IRetrofitCallbackResponseHeadersInspector>? = null,
    crossinline apiCall: suspend () -> Response<T>?
): CallResponse<T?> {
    val response = apiCall.invoke()
    if (response?.isSuccessful == true) {
        val responseHeaders = response.headers()
        // Process headers before returning body
        headerInspectors?.forEach { inspector ->
            inspector.onRetrofitResponseReceived(responseHeaders)
        }
        val responseRaw = response.raw()
        val responseTime =
            responseRaw.receivedResponseAtMillis - responseRaw.sentRequestAtMillis
        return CallResponse(response.body(), responseTime)
    }
    if (response?.code() == null && response?.errorBody() == null) {
        // No code and no error body => Some connection error
        throw IOException()
    } else {
        throw HttpException(response)
    }
}

/**
 * Builds the Error for a failed HTTP call. It reads the error body as UTF-8 and tries ApiError
 * decoding through ApiErrorMapper, then stamps the HTTP code. Whatever the body parsed to, it
 * posts TokenExpiredErrorEvent on the default EventBus when the code equals
 * Error.ERROR_CODE_TOKEN_EXPIRED.
 */
private fun convertErrorBody(responseCode: Int, response: Response<*>?): Error {
    val errorBodyString: String? = try {
        response?.errorBody()?.source()?.let {
            // request(Long.MAX_VALUE) buffers the whole body, and reading from a clone of the
            // buffer leaves the source's bytes unconsumed.
            it.request(Long.MAX_VALUE)
            it.buffer().clone().readString(Charset.forName("UTF-8"))
        }
    } catch (ignored: IOException) {
        ""
    }

    var error: Error? = null

    // Trying to parse it as ApiError
    try {
        // Any exception from decoding, mapping or setting the code is logged at debug level, and
        // error keeps whatever value it held when the exception hit.
        val apiError = Moshi.Builder().build().adapter(ApiError::class.java).fromJson(errorBodyString)
        error = ApiErrorMapper().map(apiError)
        error?.responseCode = responseCode
    } catch (e: Exception) {
        Timber.d(e, "Impossible to parse error body")
    }

    // Fallback to standard error
    if (error == null) {
        // Used when parsing failed or the mapper produced null: empty code and message, carrying
        // only the HTTP status.
        error = Error("", "", responseCode)
    }

    if (responseCode == Error.ERROR_CODE_TOKEN_EXPIRED) {
        EventBus.getDefault().post(TokenExpiredErrorEvent())
    }

    return error
}
