// Stand-in for Firebase Performance Monitoring (com.google.firebase.perf), which no registry serves here: its entry point. Traces are timed locally and reported nowhere.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

/** Makes traces; nothing is uploaded. */
public class FirebasePerformance {
    private static final FirebasePerformance INSTANCE = new FirebasePerformance();
    private boolean mCollectionEnabled = true;

    FirebasePerformance() { }

    public static FirebasePerformance getInstance() { return INSTANCE; }

    /** A new trace named [traceName], already started. */
    public static Trace startTrace(String traceName) {
        Trace trace = INSTANCE.newTrace(traceName);
        trace.start();
        return trace;
    }

    /** A new trace named [traceName], not started. */
    public Trace newTrace(String traceName) { return new Trace(traceName); }

    public void setPerformanceCollectionEnabled(boolean enabled) { mCollectionEnabled = enabled; }

    public boolean isPerformanceCollectionEnabled() { return mCollectionEnabled; }
}
