// Stand-in for the MPAndroidChart library (com.github.mikephil), which no registry serves here: the value and label formatter.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.RadarEntry;

/** Turns values into the text drawn on the chart; override what you need. */
public abstract class ValueFormatter {
    /** The text of a value; by default at most one decimal. */
    public String getFormattedValue(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(java.util.Locale.ROOT, "%.1f", value);
    }

    /** The text of an axis label (by default [getFormattedValue]). */
    public String getFormattedValue(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value, axis);
    }

    /** The text drawn at a radar point. */
    public String getRadarLabel(RadarEntry entry) {
        return getFormattedValue(entry.getValue());
    }
}
