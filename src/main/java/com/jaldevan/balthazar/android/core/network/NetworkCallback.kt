/*
 * Receives a request's outcome as a nullable body or an Error; the response-time hook has an empty
 * default body, so implementers may skip it.
 */
package com.jaldevan.balthazar.android.core.network

import com.jaldevan.balthazar.android.core.model.error.Error

interface NetworkCallback<in T> {

    fun onResponseTimeAvailable(responseTime: Long = 0) { }

    fun onSuccess(response: T?)

    fun onError(error: Error)
}
