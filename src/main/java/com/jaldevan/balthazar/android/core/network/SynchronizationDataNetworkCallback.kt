/*
 * Extends DataNetworkCallback with the same response type and redeclares onSuccess as abstract.
 */
package com.jaldevan.balthazar.android.core.network

interface SynchronizationDataNetworkCallback<T> : DataNetworkCallback<T> {

    /**
     * With no body here, every implementer must define it, even if the parent interface supplies a
     * default.
     */
    override fun onSuccess(response: T?)
}
