// Stand-in for Firebase Performance Monitoring (com.google.firebase.perf), which no registry serves here: its Kotlin extension.
package com.google.firebase.perf.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.perf.FirebasePerformance

/** The FirebasePerformance instance. */
val Firebase.performance: FirebasePerformance
    get() = FirebasePerformance.getInstance()
