package com.jaldevan.balthazar.android.core.synchronization

import com.jaldevan.balthazar.android.core.model.error.Error

/**
 * Progress and outcome of a synchronization run, as reported by the synchronization services.
 */
interface ISynchronizationCallback {

    fun onSynchronizationProgressChanged(progressPercentage: Int)

    fun onSynchronizationCompleted()

    fun onSynchronizationFailed(error: Error?)
}
