// Stand-in for the MPAndroidChart library (com.github.mikephil), which no registry serves here: the chart's legend.
package com.github.mikephil.charting.components;

/** The legend of the data sets (this stand-in draws none; only its switch is kept). */
public class Legend extends ComponentBase {
}
