// Stand-in for Firebase Performance Monitoring (com.google.firebase.perf), which no registry serves here: a trace.
package com.google.firebase.perf.metrics;

import java.util.HashMap;
import java.util.Map;

/** A named span of time, from start() to stop(), with counters and attributes kept locally. */
public class Trace {
    private final String mName;
    private long mStartNanos = -1, mStopNanos = -1;
    private final Map<String, Long> mMetrics = new HashMap<>();
    private final Map<String, String> mAttributes = new HashMap<>();

    public Trace(String name) { mName = name; }

    public String getName() { return mName; }

    public void start() {
        if (mStartNanos < 0) mStartNanos = System.nanoTime();
    }

    public void stop() {
        if (mStartNanos >= 0 && mStopNanos < 0) mStopNanos = System.nanoTime();
    }

    /** Milliseconds between start and stop (or now, while running); 0 before start. */
    public long getDurationMillis() {
        if (mStartNanos < 0) return 0;
        return ((mStopNanos < 0 ? System.nanoTime() : mStopNanos) - mStartNanos) / 1_000_000;
    }

    public void incrementMetric(String name, long by) { mMetrics.merge(name, by, Long::sum); }

    public void putMetric(String name, long value) { mMetrics.put(name, value); }

    public long getLongMetric(String name) { Long v = mMetrics.get(name); return v == null ? 0 : v; }

    public void putAttribute(String name, String value) { mAttributes.put(name, value); }

    public String getAttribute(String name) { return mAttributes.get(name); }
}
