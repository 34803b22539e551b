// Stand-in for the MPAndroidChart library (com.github.mikephil), which no registry serves here: the angular axis of a radar chart.
package com.github.mikephil.charting.components;

/** The axis of the categories: one label at the end of each spoke. */
public class XAxis extends AxisBase {
}
