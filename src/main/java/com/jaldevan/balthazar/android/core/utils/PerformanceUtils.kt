package com.jaldevan.balthazar.android.core.utils

import com.google.firebase.ktx.Firebase
import com.google.firebase.perf.ktx.performance
import com.google.firebase.perf.metrics.Trace

import timber.log.Timber

/**
 * Starts trace using Firebase Performance Monitoring with provided [traceName].
 * Returns a [Trace] reference that you should transmit to [performanceStopTrace] when you want to stop the trace.
 */
fun performanceStartTrace(traceName: String): Trace? {
    // Any exception is logged and null is returned, which performanceStopTrace accepts.
    try {
        return Firebase.performance.newTrace(traceName).apply {
            start()
        }
    }catch(e: Exception) {
        Timber.e("Could not start tracing $traceName with Firebase Performance Monitoring")
    }

    return null
}

/**
 * Stop the received [trace] started with [performanceStartTrace].
 */
fun performanceStopTrace(trace: Trace?) {
    try {
        // A null trace is a no-op, so a failed start can be passed straight back here.
        trace?.stop()
    }catch(e: Exception) {
        Timber.e("Could not stop tracing with Firebase Performance Monitoring")
    }
}
