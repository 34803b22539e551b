// Stand-in for the MPAndroidChart library (com.github.mikephil), which no registry serves here: the data of a radar chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Arrays;
import java.util.List;

/** The data sets of a radar chart and how their values are labelled. */
public class RadarData {
    private final List<RadarDataSet> mDataSets;
    private ValueFormatter mValueFormatter;
    private Float mValueTextSize;
    private int mValueTextColor = 0xFF000000;
    private boolean mDrawValues = true;

    public RadarData(RadarDataSet... dataSets) {
        mDataSets = Arrays.asList(dataSets);
    }

    public List<RadarDataSet> getDataSets() { return mDataSets; }

    /** The most entries in one set: the number of spokes. */
    public int getMaxEntryCount() {
        int max = 0;
        for (RadarDataSet s : mDataSets) max = Math.max(max, s.getEntryCount());
        return max;
    }

    public float getYMax() {
        float max = 0f;
        for (RadarDataSet s : mDataSets) max = Math.max(max, s.getYMax());
        return max;
    }

    public ValueFormatter getValueFormatter() { return mValueFormatter; }

    public void setValueFormatter(ValueFormatter formatter) { mValueFormatter = formatter; }

    /** Overrides every set's value text size (dp). */
    public void setValueTextSize(float size) { mValueTextSize = size; }

    public float getValueTextSize(RadarDataSet set) { return mValueTextSize != null ? mValueTextSize : set.getValueTextSize(); }

    public int getValueTextColor() { return mValueTextColor; }

    public void setValueTextColor(int color) { mValueTextColor = color; }

    public boolean isDrawValuesEnabled() { return mDrawValues; }

    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
}
