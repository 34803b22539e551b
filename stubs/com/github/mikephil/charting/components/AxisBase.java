// Stand-in for the MPAndroidChart library (com.github.mikephil), which no registry serves here: the common part of the axes.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** An axis: how many labels, how they are formatted, and (when set) a fixed range. */
public abstract class AxisBase extends ComponentBase {
    private ValueFormatter mValueFormatter;
    private int mLabelCount = 6;
    private boolean mForceLabels = false;
    private Float mMinimum, mMaximum;

    public ValueFormatter getValueFormatter() {
        if (mValueFormatter == null) mValueFormatter = new ValueFormatter() { };
        return mValueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) { mValueFormatter = formatter; }

    /** [count] labels (2 to 25); [force] keeps exactly that many rather than rounder steps. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public int getLabelCount() { return mLabelCount; }

    public boolean isForceLabelsEnabled() { return mForceLabels; }

    public float getAxisMinimum() { return mMinimum == null ? 0f : mMinimum; }

    public void setAxisMinimum(float min) { mMinimum = min; }

    public float getAxisMaximum() { return mMaximum == null ? 0f : mMaximum; }

    public void setAxisMaximum(float max) { mMaximum = max; }

    public boolean isAxisMinimumCustom() { return mMinimum != null; }

    public boolean isAxisMaximumCustom() { return mMaximum != null; }
}
