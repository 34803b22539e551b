/*
 * Extends NetworkCallback with one extra notification, onContentNotModified, beside success and
 * error.
 */
package com.jaldevan.balthazar.android.core.network

interface DataNetworkCallback<in T> : NetworkCallback<T> {

    fun onContentNotModified()
}
