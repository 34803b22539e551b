package com.jaldevan.balthazar.android.core.network

import com.jaldevan.balthazar.android.core.model.error.Error

/**
 * Because T is covariant, a NetworkResult<Nothing> can stand for any NetworkResult<T>.
 */
sealed class NetworkResult<out T> {

    data class Success<out T>(
        val value: T,
        val responseTime: Long = 0
    ) : NetworkResult<T>()

    /**
     * Extends NetworkResult<Nothing>, so one instance fits every result type. Both the code and
     * the error may be null.
     */
    data class GenericError(
        val code: Int? = null,
        val error: Error? = null
    ) : NetworkResult<Nothing>()
}
