// Stand-in for the MPAndroidChart library (com.github.mikephil), which no registry serves here: the value axis.
package com.github.mikephil.charting.components;

/** The axis of the values: from the centre of a radar chart outwards. */
public class YAxis extends AxisBase {
}
