/*
 * Pairs a call's value with the time the call took, defaulting to zero.
 */
package com.jaldevan.balthazar.android.core.network

data class CallResponse<T>(
    val value: T,
    val responseTime: Long = 0
)
