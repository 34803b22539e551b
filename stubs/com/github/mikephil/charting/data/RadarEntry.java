// Stand-in for the MPAndroidChart library (com.github.mikephil), which no registry serves here: one point of a radar data set.
package com.github.mikephil.charting.data;

/** A value on one spoke, with optional data of the caller's. */
public class RadarEntry {
    private final float mValue;
    private final Object mData;

    public RadarEntry(float value) { this(value, null); }

    public RadarEntry(float value, Object data) {
        mValue = value;
        mData = data;
    }

    public float getValue() { return mValue; }

    public Object getData() { return mData; }
}
