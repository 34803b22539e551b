// Stand-in for the MPAndroidChart library (com.github.mikephil), which no registry serves here: a radar data set and its style.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The entries drawn as one polygon, one per spoke, with its colours and line. */
public class RadarDataSet {
    private final List<RadarEntry> mEntries;
    private final String mLabel;
    private int mColor = 0xFF8CEAFF;
    private int mFillColor = 0xFF8CEAFF;
    private int mFillAlpha = 85;
    private boolean mDrawFilled = false;
    private float mLineWidth = 2.5f;
    private boolean mDrawHighlightCircle = false;
    private boolean mDrawHighlightIndicators = true;
    private float mValueTextSize = 17f;

    public RadarDataSet(List<RadarEntry> entries, String label) {
        mEntries = entries == null ? new ArrayList<>() : new ArrayList<>(entries);
        mLabel = label;
    }

    public List<RadarEntry> getEntries() { return mEntries; }

    public int getEntryCount() { return mEntries.size(); }

    public String getLabel() { return mLabel; }

    public int getColor() { return mColor; }

    public void setColor(int color) { mColor = color; }

    public int getFillColor() { return mFillColor; }

    public void setFillColor(int color) { mFillColor = color; }

    public int getFillAlpha() { return mFillAlpha; }

    public void setFillAlpha(int alpha) { mFillAlpha = alpha; }

    public boolean isDrawFilledEnabled() { return mDrawFilled; }

    public void setDrawFilled(boolean filled) { mDrawFilled = filled; }

    public float getLineWidth() { return mLineWidth; }

    /** The outline width in dp (0.2 to 10). */
    public void setLineWidth(float width) { mLineWidth = Math.max(0.2f, Math.min(10f, width)); }

    public boolean isDrawHighlightCircleEnabled() { return mDrawHighlightCircle; }

    public void setDrawHighlightCircleEnabled(boolean enabled) { mDrawHighlightCircle = enabled; }

    public boolean isDrawHighlightIndicatorsEnabled() { return mDrawHighlightIndicators; }

    public void setDrawHighlightIndicators(boolean enabled) { mDrawHighlightIndicators = enabled; }

    public float getValueTextSize() { return mValueTextSize; }

    /** The size of the value labels in dp. */
    public void setValueTextSize(float size) { mValueTextSize = size; }

    /** The largest value (0 when empty). */
    public float getYMax() {
        float max = 0f;
        for (RadarEntry e : mEntries) max = Math.max(max, e.getValue());
        return max;
    }
}
