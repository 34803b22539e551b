// Stand-in for the MPAndroidChart library (com.github.mikephil), which no registry serves here: the formatter that labels an axis by index.
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Labels value i with the i-th of its labels (empty past the end). */
public class IndexAxisValueFormatter extends ValueFormatter {
    private final List<String> mValues = new ArrayList<>();

    public IndexAxisValueFormatter() { }

    public IndexAxisValueFormatter(Collection<String> values) {
        if (values != null) mValues.addAll(values);
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        return index >= 0 && index < mValues.size() ? mValues.get(index) : "";
    }
}
