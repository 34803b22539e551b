// Stand-in for the MPAndroidChart library (com.github.mikephil), which no registry serves here: the chart's description text.
package com.github.mikephil.charting.components;

/** The description drawn in a corner of the chart (this stand-in draws none; only its switch is kept). */
public class Description extends ComponentBase {
}
